/*
 * Wraps one record under data holding list_xm, list_tel and list_adres as public strings, with no
 * accessors or checks.
 */
package com.app.waiternet.bean;

/**
 * ============================================================
 * 模块 :: 地址信息bean
 * <p>
 * ============================================================
 **/
public class GetAddrBean {
    public AddrBean data;

    public class AddrBean{
    public String list_xm;
    public String list_tel;
    public String list_adres;
    }
}
