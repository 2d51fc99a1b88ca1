/*
 * Holds a single public string, data, with no nesting or logic.
 */
package com.app.waiternet.bean;

public class GetCodeBean {

    public String data;


}
