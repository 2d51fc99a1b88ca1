package com.app.waiternet.bean;

import java.util.List;

/**
 * The ids of the store categories ticked last time, cached as JSON under "dpflIdJson".
 */
public class MyStoreDpFlBean {
    public List<String> tempList;

    public void setTempList(List<String> tempList) {
        this.tempList = tempList;
    }
}
