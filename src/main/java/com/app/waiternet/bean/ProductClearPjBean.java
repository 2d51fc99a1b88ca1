/*
 * Holds a list of ObligBean.GetObligChild entries under pjData; the getter and setter pass that
 * same reference through, and it is null until set.
 */
package com.app.waiternet.bean;

import java.util.List;

public class ProductClearPjBean {
    public List<ObligBean.GetObligChild> pjData;

    public List<ObligBean.GetObligChild> getPjData() {
        return pjData;
    }

    public void setPjData(List<ObligBean.GetObligChild> pjData) {
        this.pjData = pjData;
    }
}
