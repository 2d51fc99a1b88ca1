/*
 * Combines one record of dp_ strings in dpinfo with a list of MyStoreTTInfoBean entries in tt,
 * each having an id, title and date.
 */
package com.app.waiternet.bean;

import java.util.List;

public class MyStoreDpInfoBean {
    public GetMyStoreDpInfo dpinfo;

    public List<MyStoreTTInfoBean> tt;

    public class GetMyStoreDpInfo {
        public String dp_bh;

        public  String dp_dd;

        public  String dp_fk;

        public  String dp_jyje;

        public  String dp_name;

        public  String dp_pic;
    }
}
