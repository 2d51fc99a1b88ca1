/*
 * Carries a list of records, each with an int id, five string fields and a nested object holding
 * orderid; the afinal Table annotation sets the table name to CacheJPushWlBean.
 */
package com.app.waiternet.bean;

import java.util.List;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * ============================================================
 * 模块 :  解析api接口并添加到sqlite，ORM的缓存形式
 * <p/>
 * ============================================================
 **/
@Table(name = "CacheJPushWlBean")
public class CacheJPushWlBean {
   public List<CacheJPushWL> data;
    public class CacheJPushWL {
        public int id;
        public String notify_type;
        public String notify_date;
        public String notify_subtitle;
        public String notify_title;
        public String notify_imgurl;
        public WLParamBean notify_parameters;
        public class WLParamBean {
            public String orderid;
        }
    }
}
