/*
 * Models one group: a dp record, an allsp list of item records and a clearlist of further
 * GetShopCarBean objects, all behind plain getters and setters. dp carries a dpcheckbox flag, and
 * each item carries two separate booleans, checkedbox and checked. Nothing here keeps a dp flag in
 * step with its items' flags. Because clearlist uses the enclosing type itself, one object can
 * nest others.
 */
package com.app.waiternet.bean;

import java.util.ArrayList;

/**
 * ============================================================
 * 模块 : 购物车的返回数据bean
 * <p>
 * ============================================================
 **/

public class GetShopCarBean {

    /**
     * Recursive: elements are GetShopCarBean, so their own clearlist may nest further; it is null
     * until set.
     */
    public ArrayList<GetShopCarBean> clearlist;
    public ShopCarDp dp;
    /**
     * Null until set; getAllsp returns this same list, so changes made through it alter the bean.
     */
    public ArrayList<ShopCarAllsp> allsp;

    public ArrayList<GetShopCarBean> getClearlist() {
        return clearlist;
    }

    /**
     * Stores the caller's list reference; no copy is made.
     */
    public void setClearlist(ArrayList<GetShopCarBean> clearlist) {
        this.clearlist = clearlist;
    }

    public ShopCarDp getDp() {
        return dp;
    }

    public void setDp(ShopCarDp dp) {
        this.dp = dp;
    }

    public ArrayList<ShopCarAllsp> getAllsp() {
        return allsp;
    }

    public void setAllsp(ArrayList<ShopCarAllsp> allsp) {
        this.allsp = allsp;
    }

    /**
     * Record held in dp; its string fields default to null and dpcheckbox to false.
     */
    public class ShopCarDp {
        /**
         * Kept apart from dp_id; both are plain strings with their own accessors.
         */
        public String id;
        public String dp_id;
        public String dp_name;
        public String dp_pic;
        /**
         * Primitive boolean that starts false; setting it does not touch any item's checkedbox or
         * checked flag.
         */
        public boolean dpcheckbox ;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDp_id() {
            return dp_id;
        }

        public void setDp_id(String dp_id) {
            this.dp_id = dp_id;
        }

        public String getDp_name() {
            return dp_name;
        }

        public void setDp_name(String dp_name) {
            this.dp_name = dp_name;
        }

        public String getDp_pic() {
            return dp_pic;
        }

        public void setDp_pic(String dp_pic) {
            this.dp_pic = dp_pic;
        }

        public boolean isDpcheckbox() {
            return dpcheckbox;
        }

        public void setDpcheckbox(boolean dpcheckbox) {
            this.dpcheckbox = dpcheckbox;
        }
    }

    /**
     * Item record in allsp; the boolean and int fields default to false and 0, and all others to
     * null.
     */
    public class ShopCarAllsp {
        public String g_id;
        public String p_photopic;
        public String p_id;
        public String p_issj;   //是否上架
        public String p_isdj;   //是否打烊
        public String p_title;
        public String p_kcsum; //产品库存
        public String p_moq;    //moq
        public String p_scjg;
        public String pictype;
        /**
         * Object-typed like p_spggjg, so callers must check its runtime type before casting.
         */
        public Object p_spgg;
        public Object p_spggjg;
        public String p_bbjg;
        /**
         * Primitive int, so a missing value reads as 0; setG_sum accepts any int, including
         * negatives, with no comparison against p_kcsum or p_moq.
         */
        public int g_sum;
        public String g_gwcgg;
        public boolean checkedbox;   //新增的是否选中
        /**
         * Independent of checkedbox: the two flags have separate accessors, and setting one leaves
         * the other unchanged.
         */
        public boolean checked;

        /**
         * Takes a string, so the value stays unparsed; callers must convert it before comparing it
         * with g_sum.
         */
        public void setP_kcsum(String p_kcsum) {
            this.p_kcsum = p_kcsum;
        }
        public String getP_kcsum() {
            return p_kcsum;
        }

        public String getP_moq() {
            return p_moq;
        }

        public void setP_moq(String p_moq) {
            this.p_moq = p_moq;
        }

        public String getP_issj() {
            return p_issj;
        }

        public void setP_issj(String p_issj) {
            this.p_issj = p_issj;
        }

        public String getP_isdj() {
            return p_isdj;
        }

        public void setP_isdj(String p_isdj) {
            this.p_isdj = p_isdj;
        }

        public String getPictype() {
            return pictype;
        }

        public void setPictype(String pictype) {
            this.pictype = pictype;
        }

        public String getG_id() {
            return g_id;
        }

        public void setG_id(String g_id) {
            this.g_id = g_id;
        }

        public String getP_photopic() {
            return p_photopic;
        }

        public void setP_photopic(String p_photopic) {
            this.p_photopic = p_photopic;
        }

        public String getP_id() {
            return p_id;
        }

        public void setP_id(String p_id) {
            this.p_id = p_id;
        }

        public String getP_title() {
            return p_title;
        }

        public void setP_title(String p_title) {
            this.p_title = p_title;
        }

        public String getP_scjg() {
            return p_scjg;
        }

        public void setP_scjg(String p_scjg) {
            this.p_scjg = p_scjg;
        }

        public Object getP_spgg() {
            return p_spgg;
        }

        public void setP_spgg(Object p_spgg) {
            this.p_spgg = p_spgg;
        }

        public Object getP_spggjg() {
            return p_spggjg;
        }

        public void setP_spggjg(Object p_spggjg) {
            this.p_spggjg = p_spggjg;
        }

        public String getP_bbjg() {
            return p_bbjg;
        }

        public void setP_bbjg(String p_bbjg) {
            this.p_bbjg = p_bbjg;
        }

        public boolean isCheckedbox() {
            return checkedbox;
        }

        /**
         * Only assigns the field; no dpcheckbox value is recomputed here.
         */
        public void setCheckedbox(boolean checkedbox) {
            this.checkedbox = checkedbox;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public int getG_sum() {
            return g_sum;
        }

        public void setG_sum(int g_sum) {
            this.g_sum = g_sum;
        }

        public String getG_gwcgg() {
            return g_gwcgg;
        }

        public void setG_gwcgg(String g_gwcgg) {
            this.g_gwcgg = g_gwcgg;
        }
    }
}
