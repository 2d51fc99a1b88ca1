/*
 * Keeps two maps from string keys to string lists, cacheList and tempList, each with a plain
 * getter and setter. The setters store the map passed in rather than a copy, so later changes to
 * that map show through the getters.
 */
package com.app.waiternet.bean;

import java.util.List;
import java.util.Map;

public class MyStoreSpecSaveBean {
    public Map<String, List<String>> cacheList;
    public Map<String, List<String>> tempList;

    public Map<String, List<String>> getCacheList() {
        return cacheList;
    }

    public void setCacheList(Map<String, List<String>> cacheList) {
        this.cacheList = cacheList;
    }

    public Map<String, List<String>> getTempList() {
        return tempList;
    }

    public void setTempList(Map<String, List<String>> tempList) {
        this.tempList = tempList;
    }
}
