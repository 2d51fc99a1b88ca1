/*
 * Holds a list of id and name pairs under data.
 */
package com.app.waiternet.bean;

import java.util.List;

public class MyStoreKdsxBean {
    public List<GetMyStoreKdsx> data;

    public class GetMyStoreKdsx {
        public String id;

        public  String name;
    }


}
