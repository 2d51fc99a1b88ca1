/*
 * Wraps one GetUserInfo record of twelve string fields under data, so values such as paysum are
 * strings and need parsing before any arithmetic.
 */
package com.app.waiternet.bean;

public class UpdateInfoBean {

    public GetUserInfo data;

    public class GetUserInfo {

        public String user_id;
        public String user_mobile;
        public String user_name;
        public String user_pic;
        public String user_sex;

        public String user_isdp; //是否店铺
        public String user_isdj;
        public String paysum;
        public String sendsum;
        public String receiptsum;
        public String discusssum;
        public String aftersalesum;
    }
}
