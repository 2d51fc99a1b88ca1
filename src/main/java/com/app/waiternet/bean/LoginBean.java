/*
 * Holds the login response data: user id, mobile, name, picture, sex and token strings, plus a
 * list of image prefix strings.
 */
package com.app.waiternet.bean;

import java.util.ArrayList;

public class LoginBean {
    public getLogin data;

    public class getLogin {
        public ArrayList<String> imgprefix;

        public String user_id;

        public  String user_isdp;

        public  String user_mobile;

        public  String user_name;

        public  String user_pic;

        public  String user_sex;

        public  String user_token;
    }
}
