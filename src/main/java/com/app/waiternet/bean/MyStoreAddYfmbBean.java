/*
 * Holds the five strings p_wltj, p_wlzl, p_bzccc, p_bzcck and p_bzccg, each with a matching getter
 * and setter. The fields are public, so they can be set directly as well as through the setters.
 * No setter checks or converts its input, so numbers stay text.
 */
package com.app.waiternet.bean;

public class MyStoreAddYfmbBean {
    public String p_wltj;
    public String p_wlzl;
    public String p_bzccc;
    public String p_bzcck;
    public String p_bzccg;

    public String getP_bzccc() {
        return p_bzccc;
    }

    public void setP_bzccc(String p_bzccc) {
        this.p_bzccc = p_bzccc;
    }

    public String getP_bzcck() {
        return p_bzcck;
    }

    public void setP_bzcck(String p_bzcck) {
        this.p_bzcck = p_bzcck;
    }

    public String getP_bzccg() {
        return p_bzccg;
    }

    public void setP_bzccg(String p_bzccg) {
        this.p_bzccg = p_bzccg;
    }

    public String getP_wltj() {
        return p_wltj;
    }

    public void setP_wltj(String p_wltj) {
        this.p_wltj = p_wltj;
    }

    public String getP_wlzl() {
        return p_wlzl;
    }

    public void setP_wlzl(String p_wlzl) {
        this.p_wlzl = p_wlzl;
    }
}
