/*
 * Wraps one record of two strings, dpsum and prodsum, under data.
 */
package com.app.waiternet.bean;

public class UserInfoTjnumBean {

    public GetUserInfoTjnum data;

    public class GetUserInfoTjnum{

        public String dpsum;
        public String prodsum;
    }
}
