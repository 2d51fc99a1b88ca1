/*
 * Holds two strings, aftersum and sendsum, inside one data object.
 */
package com.app.waiternet.bean;

public class MyStoreOrderNum {
    public GetMyStoreOrderNum data;

    public class GetMyStoreOrderNum {
        public String aftersum;

        public  String sendsum;
    }
}
