/*
 * Holds the header of one order as public strings: the dp_ fields, price, count, two further price
 * amounts, date, order number and several state codes. Every field has a plain getter and setter
 * that store and return the value unchanged. Numeric and state values therefore stay text, and
 * callers compare them as strings, for example list_ddzt.equals("3") rather than a number.
 */
package com.app.waiternet.bean;

public class MyStoreOrderGroup {
    public String dp_id;
    public String dp_name;

    public String dp_pic;

    public String dp_price;

    public String dp_sum;

    public String dp_yfprice;

    public String dp_yhprice;

    public String list_date;

    public String list_dplistnumber;//订单编号

    /**
     * Codes 41 and 42 have two digits, so a check such as startsWith("4") matches both cancel
     * states, while equals("4") matches neither.
     */
    public String list_ddzt;//(0：待确认，1：已确认，2：待收货，3：订单完成，41：用户取消,42：卖家取消,5：七天退货)


    public String list_plzt;
    /**
     * 是否收货倒计时：1-是，其他-否
     * 是否发货倒计时：1-是，其他-否
     */
    public String list_isReciveDelayed;
    public String list_isSentDelayed;

    public String getList_isSentDelayed() {
        return list_isSentDelayed;
    }

    public void setList_isSentDelayed(String list_isSentDelayed) {
        this.list_isSentDelayed = list_isSentDelayed;
    }

    public String getList_isReciveDelayed() {
        return list_isReciveDelayed;
    }

    public void setList_isReciveDelayed(String list_isReciveDelayed) {
        this.list_isReciveDelayed = list_isReciveDelayed;
    }

    public String getDp_yhprice() {
        return dp_yhprice;
    }

    public void setDp_yhprice(String dp_yhprice) {
        this.dp_yhprice = dp_yhprice;
    }

    public String getDp_yfprice() {
        return dp_yfprice;
    }

    public void setDp_yfprice(String dp_yfprice) {
        this.dp_yfprice = dp_yfprice;
    }

    public String getDp_id() {
        return dp_id;
    }

    public void setDp_id(String dp_id) {
        this.dp_id = dp_id;
    }

    public String getList_date() {
        return list_date;
    }

    public void setList_date(String list_date) {
        this.list_date = list_date;
    }

    public String getList_dplistnumber() {
        return list_dplistnumber;
    }

    public void setList_dplistnumber(String list_dplistnumber) {
        this.list_dplistnumber = list_dplistnumber;
    }

    /**
     * Named like MyStoreOrderChild.list_zfzt, whose comment gives 0 as unpaid and 1 as paid.
     */
    public String list_zfzt;

    public String getList_zfzt() {
        return list_zfzt;
    }

    public void setList_zfzt(String list_zfzt) {
        this.list_zfzt = list_zfzt;
    }

    public String getDp_name() {
        return dp_name;
    }

    public void setDp_name(String dp_name) {
        this.dp_name = dp_name;
    }

    public String getDp_pic() {
        return dp_pic;
    }

    public void setDp_pic(String dp_pic) {
        this.dp_pic = dp_pic;
    }

    public String getDp_sum() {
        return dp_sum;
    }

    public void setDp_sum(String dp_sum) {
        this.dp_sum = dp_sum;
    }

    public String getDp_price() {
        return dp_price;
    }

    public void setDp_price(String dp_price) {
        this.dp_price = dp_price;
    }

    public String getList_ddzt() {
        return list_ddzt;
    }

    public void setList_ddzt(String list_ddzt) {
        this.list_ddzt = list_ddzt;
    }

    public String getList_tkzt() {
        return list_tkzt;
    }

    public void setList_tkzt(String list_tkzt) {
        this.list_tkzt = list_tkzt;
    }

    public String getList_plzt() {
        return list_plzt;
    }

    public void setList_plzt(String list_plzt) {
        this.list_plzt = list_plzt;
    }

    /**
     * Same name as the item-level list_tkzt in MyStoreOrderChild; this copy sits on the order
     * header.
     */
    public String list_tkzt;
}
