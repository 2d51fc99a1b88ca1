/*
 * Wraps a single record of nine public string fields under data; the record is an inner class, so
 * code creating one directly needs an enclosing BIZInfoBean instance.
 */
package com.app.waiternet.bean;

/**
 * ============================================================
 * 模块 : 商家版-首页信息bean
 * <p>
 * ============================================================
 **/

public class BIZInfoBean {
    public GetBIZInfo data;

    public class GetBIZInfo {
        public String user_content;
        public String user_id;
        public String user_dpmc;
        public String user_dppic;
        public String user_address;
        public String gzsum;
        public String user_tel;
        public String user_xm;
        public String user_isdj;
    }
}
