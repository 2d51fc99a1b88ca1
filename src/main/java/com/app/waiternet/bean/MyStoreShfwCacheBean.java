/*
 * Holds lists of strings keyed by Integer in one HashMap with a plain getter and setter; data is
 * null until setData is called.
 */
package com.app.waiternet.bean;

import java.util.HashMap;
import java.util.List;

public class MyStoreShfwCacheBean {
    public HashMap<Integer,List<String>> data;

    public HashMap<Integer, List<String>> getData() {
        return data;
    }

    public void setData(HashMap<Integer, List<String>> data) {
        this.data = data;
    }
}
