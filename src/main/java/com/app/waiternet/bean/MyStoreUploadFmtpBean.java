/*
 * Holds the same three picture strings as MyStoreTitlePicBean but is a distinct type, so neither
 * can be assigned to the other.
 */
package com.app.waiternet.bean;

public class MyStoreUploadFmtpBean {

    public String p_pic;
    public String p_pictype;
    public String p_picname;

}
