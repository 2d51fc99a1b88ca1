/*
 * Wraps one record of title, description and pic strings under data.
 */
package com.app.waiternet.bean;

public class ShareDataBean {

    public GetShareData data;

    public class GetShareData{

        public String title;
        public String description;
        public String pic;

    }
}
