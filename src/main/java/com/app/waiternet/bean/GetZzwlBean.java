package com.app.waiternet.bean;

/**
 * ============================================================
 * 模块 :   订单跟踪-指派物流
 * <p>
 * ============================================================
 **/

public class GetZzwlBean {

    public zzwlBean data;

    public class zzwlBean {
        public String psyname;
        public String psyphone;
    }
}
