/*
 * Gathers one product's editable values into public fields: dozens of strings, one
 * MyStoreTitlePicBean and four lists of other bean types. It has no methods, so callers read and
 * assign fields directly. Any field not set stays null, including the lists, which must be checked
 * before they are iterated.
 */
package com.app.waiternet.bean;

import java.util.List;

public class MyStoreUpdateBean {
    public String p_bdjg;
    public String p_bdsp;
    public String p_homeid;
    public String p_catid;
    public String p_id;
    public String p_xp;
    public String p_yd;
    public String p_price;
    public String p_pricea;
    public String p_spcode;
    public String p_bjkcsum;
    public String p_cxjg;
    public String p_cxjssj;
    public String p_cxkssj;
    public String p_xjtime;
    public String p_issj;
    public String p_jjzjtp;
    public String p_kcsum;
    public String p_khdly;
    public String p_moq;
    public String p_orderid;
    public String p_pid;
    public String p_pinpai;
    public String p_plsum;
    public String p_fhdq;
    public String p_shbz;
    public String p_shfwbz;
    public String p_sptxm;
    public String p_spbm;
    public String p_spcd;
    public String p_spgg;
    public String p_wlyf;
    public String p_wlzl;
    public String p_wltj;
    public String p_unit;
    public String p_twid;
    public String p_trid;
    public String dpfl;
    public String p_title;
    public String p_allpic;
    public String p_xssum;
    public String p_date;
    public String ptfl;
    public String p_bzcck;
    public String p_bzccc;
    public String p_bzccg;
    public String p_yfmb;
    public String p_content;
    public String p_userid;
    public String p_spmd;
    public String p_gzsum;
    public String p_tjhome;
    public String dpflname;
    public String ptflname;
    public String p_tssm;
    /**
     * A single picture record with the same three string fields as MyStoreUploadFmtpBean, but
     * typed as MyStoreTitlePicBean, so the two are not interchangeable; null until assigned.
     */
    public MyStoreTitlePicBean titlepic;
    /**
     * These list fields start as null, not empty; a caller that adds entries must first assign a
     * list.
     */
    public List<MyStoreAllggBean> allgg;
    public List<MyStoreAllsxBean> allsx;
    public List<MyStoreSpsxjgBean> p_spsxjg;
    public List<MyStoreSpggjgBean> p_spggjg;
    public String sx_catid;
    public String sx_ys;


}
