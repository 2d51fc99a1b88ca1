/*
 * Holds a list of orders, each pairing a MyStoreOrderGroup header in dp with MyStoreOrderChild
 * items in allsp.
 */
package com.app.waiternet.bean;

import java.util.List;

public class MyStoreOrderBean {
    public List<GetMyStoreOrder> data;

    public class GetMyStoreOrder {
        public List<MyStoreOrderChild> allsp;

        public MyStoreOrderGroup dp;

    }
}
