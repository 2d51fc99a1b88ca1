/*
 * Describes one item line of an order: ids, product name, spec, price, count, picture, and payment
 * and refund state strings. It can also hold a list of its own type in delData.
 */
package com.app.waiternet.bean;

import java.util.List;

public class MyStoreOrderChild {
    public String list_id;//订单商品ID
    public String list_cpgg;

    public String list_cpid;

    public String list_cpname;

    public String list_cpprice;

    public String list_dpid;

    public String list_pic;

    public String list_sum;

    public String list_tkzt;

    public String list_userid;
    /**
     * 0：未付款，1：已付款
     */
    public String list_zfzt;

    /**
     * A separate list from the item's own fields; it stays null until setDelData is called.
     */
    public List<MyStoreOrderChild> delData;

    public List<MyStoreOrderChild> getDelData() {
        return delData;
    }

    public void setDelData(List<MyStoreOrderChild> delData) {
        this.delData = delData;
    }

    public String pictype;

    public String getList_tkzt() {
        return list_tkzt;
    }

    public void setList_tkzt(String list_tkzt) {
        this.list_tkzt = list_tkzt;
    }

    public String getList_id() {
        return list_id;
    }

    public void setList_id(String list_id) {
        this.list_id = list_id;
    }

}
