/*
 * Wraps a list of id and name string pairs under data; the list is null until assigned.
 */
package com.app.waiternet.bean;

import java.util.List;

public class MyStoreYfmbBean {

    public List<GetMyStoreYfmb> data;

    public class GetMyStoreYfmb{

        public String id;
        public String name;
    }
}
