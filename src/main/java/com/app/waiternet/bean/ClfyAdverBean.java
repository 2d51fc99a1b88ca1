/*
 * Wraps one record under data with five public string fields and no logic; the record type is an
 * inner class of ClfyAdverBean.
 */
package com.app.waiternet.bean;

/**
 * ============================================================
 * 模块 : 分类页面广告
 * <p/>
 * ============================================================
 **/

public class ClfyAdverBean {
    public GetClfyAdver data;
    public class GetClfyAdver {
        public String photopic;
        public String catid;
        public String prodid;
        public String dpid;
        public String type;

    }




}
