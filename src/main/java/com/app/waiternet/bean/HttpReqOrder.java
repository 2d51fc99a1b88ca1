/*
 * Carries the order-creation request: cart ids, coupon, message, delivery method and postage, each
 * a string with a plain getter and setter. The constructor fixes the action, so callers only fill
 * in the fields.
 */
package com.app.waiternet.bean;

import com.app.waiternet.utils.HttpRequest;

/**
 * 生成订单请求体
 */
public class HttpReqOrder extends HttpRequest{
    public String dp_wgcIds;//购物车id(多个id用逗号隔开)
    public String dp_couponId;//优惠券
    public String dp_message;//留言
    public String dp_sendWay;//快递方式
    public String dp_sendPrice;//邮费

    public String getDp_wgcIds() {
        return dp_wgcIds;
    }

    public void setDp_wgcIds(String dp_wgcIds) {
        this.dp_wgcIds = dp_wgcIds;
    }

    public String getDp_couponId() {
        return dp_couponId;
    }

    public void setDp_couponId(String dp_couponId) {
        this.dp_couponId = dp_couponId;
    }

    public String getDp_message() {
        return dp_message;
    }

    public void setDp_message(String dp_message) {
        this.dp_message = dp_message;
    }

    public String getDp_sendWay() {
        return dp_sendWay;
    }

    public void setDp_sendWay(String dp_sendWay) {
        this.dp_sendWay = dp_sendWay;
    }

    public String getDp_sendPrice() {
        return dp_sendPrice;
    }

    public void setDp_sendPrice(String dp_sendPrice) {
        this.dp_sendPrice = dp_sendPrice;
    }

    /**
     * Each new instance starts with the inherited funcName set to the neworder action string. The
     * dp_ fields stay null until the setters or direct assignment fill them.
     */
    public HttpReqOrder(){
        funcName="m=Czgwc&a=neworder";
    }

}
