/*
 * Describes one specification row with name, number, price and p_moq strings, and can hold a list
 * of rows of its own type in group. Every field has a plain getter and setter, so values are
 * stored as given with no parsing. A price such as "12.50" stays text until a caller converts it.
 */
package com.app.waiternet.bean;

import java.util.List;

public class MyStoreSpecGroupBean {
    public String specName;
    public String specNum;
    public String specPrice;
    public String p_moq;

    public List<MyStoreSpecGroupBean> group;

    public List<MyStoreSpecGroupBean> getGroup() {
        return group;
    }

    public void setGroup(List<MyStoreSpecGroupBean> group) {
        this.group = group;
    }

    public String getP_moq() {
        return p_moq;
    }

    public void setP_moq(String p_moq) {
        this.p_moq = p_moq;
    }

    public String getSpecPrice() {
        return specPrice;
    }

    public void setSpecPrice(String specPrice) {
        this.specPrice = specPrice;
    }

    public String getSpecNum() {
        return specNum;
    }

    public void setSpecNum(String specNum) {
        this.specNum = specNum;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }
}
