/*
 * Wraps one record of id, name and portraitUri strings under data.
 */
package com.app.waiternet.bean;

public class UserInfoBean {

    public GetUserInfo data;

    public class GetUserInfo{

        public String id;
        public String name;
        public String portraitUri;
    }

}
