/*
 * Holds two public strings, jmxm and jmprice, with no accessors or validation.
 */
package com.app.waiternet.bean;

/**
 * ============================================================
 * 模块 : 结算页面的决免bean
 * <p>
 * ============================================================
 **/
public class BlanceJmBean {
    public String jmxm;
    public String jmprice;
}
