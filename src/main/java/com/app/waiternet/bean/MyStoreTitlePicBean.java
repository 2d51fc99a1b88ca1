/*
 * Carries three picture strings, p_pic, p_pictype and p_picname, as public fields with no logic;
 * each starts null.
 */
package com.app.waiternet.bean;

public class MyStoreTitlePicBean {

    public String p_pic;
    public String p_pictype;
    public String p_picname;


}
