/*
 * Holds one settings record of strings: ali_account and ali_name, province and city, fhdz and
 * thdz, user_content, user_dpmc, user_dppic and user_id.
 */
package com.app.waiternet.bean;

public class MyStoreSetInfoBean {
    public GetMyStoreSetInfo data;

    public class GetMyStoreSetInfo {
        public String ali_account;

        public  String ali_name;

        public  String city;

        public  String fhdz;

        public  String province;

        public  String thdz;

        public  String user_content;

        public  String user_dpmc;

        public  String user_dppic;

        public  String user_id;
    }
}
