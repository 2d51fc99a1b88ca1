/*
 * Models one group of order-style records: a GetObligGroup header in dp, its GetObligChild entries
 * in allsp and a list_date string, plus a clearData list of further ObligBean objects so that one
 * instance can carry a whole sequence. Getters and setters hand back and store the exact list and
 * object references, never copies, so changes made through a getter's result show up in the bean.
 * GetObligChild nests again through pjData. Every reference field starts null, the booleans false
 * and the numbers zero.
 */
package com.app.waiternet.bean;

import java.util.ArrayList;
import java.util.List;

public class ObligBean {
    public GetObligGroup dp;
    public ArrayList<GetObligChild> allsp;
    /**
     * Separate from GetObligGroup.list_date; inside the inner class the inner field shadows this
     * one, so each must be set on its own.
     */
    public String list_date;

    /**
     * Returns the stored list itself; null until setClearData or a direct field write assigns it.
     */
    public ArrayList<ObligBean> getClearData() {
        return clearData;
    }

    public void setClearData(ArrayList<ObligBean> clearData) {
        this.clearData = clearData;
    }

    /**
     * A list of the same type nested inside this object; nothing here links its entries to dp or
     * allsp, and the class walks none of them.
     */
    public ArrayList<ObligBean> clearData;

    public GetObligGroup getDp() {
        return dp;
    }

    /**
     * Stores the given header reference without copying; later edits to that GetObligGroup are
     * visible through getDp.
     */
    public void setDp(GetObligGroup dp) {
        this.dp = dp;
    }

    /**
     * Returns the live allsp list, so adding or removing through it edits the bean's contents
     * directly.
     */
    public ArrayList<GetObligChild> getAllsp() {
        return allsp;
    }

    /**
     * Replaces the list reference; passing null clears it, and later getAllsp calls then return
     * null.
     */
    public void setAllsp(ArrayList<GetObligChild> allsp) {
        this.allsp = allsp;
    }

    /**
     * Non-static inner class, so every instance needs an enclosing ObligBean and is built as
     * outer.new GetObligGroup(). It holds the header values as strings plus a checkbox flag.
     */
    public class GetObligGroup{

        public String dp_id;
        public String dp_name;
        public String dp_pic;
        public String list_date;
        public String list_dplistnumber;
        public String list_zfzt;
        public String ispay;
        public String dp_sum;
        public String dp_price;
        public String dp_yfprice;
        public String dp_yhprice;
        public String list_ddzt;;
        public String list_tkzt;
        public String list_plzt;
        public String list_djzt;
        public String list_isSentDelayed;
        public String list_isReciveDelayed;
        /**
         * The only list field in the header; null until assigned.
         */
        public List<String> list_relate;
        public String dpcouponprice;
        public String ptcouponprice;
        public String jmprice;
        public String list_receipt;

        public String getList_receipt() {
            return list_receipt;
        }

        public void setList_receipt(String list_receipt) {
            this.list_receipt = list_receipt;
        }

        public String getJmprice() {
            return jmprice;
        }

        public void setJmprice(String jmprice) {
            this.jmprice = jmprice;
        }

        public String getDpcouponprice() {
            return dpcouponprice;
        }

        public void setDpcouponprice(String dpcouponprice) {
            this.dpcouponprice = dpcouponprice;
        }

        public String getPtcouponprice() {
            return ptcouponprice;
        }

        public void setPtcouponprice(String ptcouponprice) {
            this.ptcouponprice = ptcouponprice;
        }

        /**
         * Declared to return Object although the field is List<String>, so callers must cast
         * before reading entries; the setter still takes a typed list.
         */
        public Object getList_relate() {
            return list_relate;
        }

        public void setList_relate(List<String> list_relate) {
            this.list_relate = list_relate;
        }

        public String getList_isSentDelayed() {
            return list_isSentDelayed;
        }

        public void setList_isSentDelayed(String list_isSentDelayed) {
            this.list_isSentDelayed = list_isSentDelayed;
        }

        public String getList_isReciveDelayed() {
            return list_isReciveDelayed;
        }

        public void setList_isReciveDelayed(String list_isReciveDelayed) {
            this.list_isReciveDelayed = list_isReciveDelayed;
        }

        /**
         * Reads the group's own list_date, which shadows the outer ObligBean.list_date; setting
         * one leaves the other unchanged.
         */
        public String getList_date() {
            return list_date;
        }

        public void setList_date(String list_date) {
            this.list_date = list_date;
        }

        public String getList_djzt() {
            return list_djzt;
        }

        public void setList_djzt(String list_djzt) {
            this.list_djzt = list_djzt;
        }

        public String getDp_id() {
            return dp_id;
        }

        public void setDp_id(String dp_id) {
            this.dp_id = dp_id;
        }

        public String getList_dplistnumber() {
            return list_dplistnumber;
        }

        public void setList_dplistnumber(String list_dplistnumber) {
            this.list_dplistnumber = list_dplistnumber;
        }

        public String getList_zfzt() {
            return list_zfzt;
        }

        public void setList_zfzt(String list_zfzt) {
            this.list_zfzt = list_zfzt;
        }

        /**
         * Read through isCheckbox; false on each new header until setCheckbox(true) is called.
         */
        public boolean checkbox;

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

        public String getDp_sum() {
            return dp_sum;
        }

        public void setDp_sum(String dp_sum) {
            this.dp_sum = dp_sum;
        }

        public String getDp_price() {
            return dp_price;
        }

        public void setDp_price(String dp_price) {
            this.dp_price = dp_price;
        }

        public String getDp_yfprice() {
            return dp_yfprice;
        }

        public void setDp_yfprice(String dp_yfprice) {
            this.dp_yfprice = dp_yfprice;
        }

        public String getDp_yhprice() {
            return dp_yhprice;
        }

        public void setDp_yhprice(String dp_yhprice) {
            this.dp_yhprice = dp_yhprice;
        }

        public String getIspay() {
            return ispay;
        }

        public void setIspay(String ispay) {
            this.ispay = ispay;
        }

        public String getList_ddzt() {
            return list_ddzt;
        }

        public void setList_ddzt(String list_ddzt) {
            this.list_ddzt = list_ddzt;
        }

        public String getList_tkzt() {
            return list_tkzt;
        }

        public void setList_tkzt(String list_tkzt) {
            this.list_tkzt = list_tkzt;
        }

        public String getList_plzt() {
            return list_plzt;
        }

        public void setList_plzt(String list_plzt) {
            this.list_plzt = list_plzt;
        }

        /**
         * Uses the is- prefix because the field is a primitive boolean.
         */
        public boolean isCheckbox() {
            return checkbox;
        }

        public void setCheckbox(boolean checkbox) {
            this.checkbox = checkbox;
        }
    }

    /**
     * Non-static inner class for one entry; like GetObligGroup it needs an enclosing ObligBean
     * instance to be created with new.
     */
    public class GetObligChild{

        /**
         * list_id and the string fields below carry no format check; whatever text is set is
         * returned as is.
         */
        public String list_id;
        public String list_userid;
        public String list_cpid;
        /**
         * Holds further GetObligChild entries, so entries can form a tree; getPjData and setPjData
         * pass this reference through unchanged, and it is null until set.
         */
        public List<GetObligChild> pjData;
        public String list_dpid;
        public String list_cpname;
        public String list_cpprice;
        public String list_cpgg;
        /**
         * An int, so an unset value reads 0 rather than null.
         */
        public int list_sum;
        public String list_zfzt;
        public String list_ddzt;;
        public String list_tkzt;
        public String list_scjg;
        public String list_pic;
        public String pictype;
        /**
         * A double that starts at 0.0; a fraction such as 4.5 is kept as is, with no rounding
         * here.
         */
        public double pfNum;
        public String p_isdj;
        public String p_issj;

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
        /**
         * Returns the pjData reference as stored; a null result means no nested entries were
         * assigned, not an empty list.
         */
        public List<GetObligChild> getPjData() {
            return pjData;
        }

        public void setPjData(List<GetObligChild> pjData) {
            this.pjData = pjData;
        }

        public String getList_tkzt() {
            return list_tkzt;
        }

        public void setList_tkzt(String list_tkzt) {
            this.list_tkzt = list_tkzt;
        }

        /**
         * Header and entry each keep their own list_ddzt and list_tkzt; these accessors touch only
         * the entry's copy.
         */
        public String getList_ddzt() {
            return list_ddzt;
        }

        public void setList_ddzt(String list_ddzt) {
            this.list_ddzt = list_ddzt;
        }

        public double getPfNum() {
            return pfNum;
        }

        public void setPfNum(double pfNum) {
            this.pfNum = pfNum;
        }

        public String getPictype() {
            return pictype;
        }

        public void setPictype(String pictype) {
            this.pictype = pictype;
        }

        public String getList_id() {
            return list_id;
        }

        public void setList_id(String list_id) {
            this.list_id = list_id;
        }

        public String getList_userid() {
            return list_userid;
        }

        public void setList_userid(String list_userid) {
            this.list_userid = list_userid;
        }

        public String getList_cpid() {
            return list_cpid;
        }

        public void setList_cpid(String list_cpid) {
            this.list_cpid = list_cpid;
        }

        public String getList_dpid() {
            return list_dpid;
        }

        public void setList_dpid(String list_dpid) {
            this.list_dpid = list_dpid;
        }

        public String getList_cpname() {
            return list_cpname;
        }

        public void setList_cpname(String list_cpname) {
            this.list_cpname = list_cpname;
        }

        public String getList_cpprice() {
            return list_cpprice;
        }

        public void setList_cpprice(String list_cpprice) {
            this.list_cpprice = list_cpprice;
        }

        public String getList_cpgg() {
            return list_cpgg;
        }

        public void setList_cpgg(String list_cpgg) {
            this.list_cpgg = list_cpgg;
        }

        /**
         * Returns the primitive value with no bounds check, so a negative value set through
         * setList_sum comes back unchanged.
         */
        public int getList_sum() {
            return list_sum;
        }

        public void setList_sum(int list_sum) {
            this.list_sum = list_sum;
        }

        /**
         * Reads the entry's own list_zfzt, independent of the header field of the same name in
         * GetObligGroup.
         */
        public String getList_zfzt() {
            return list_zfzt;
        }

        public void setList_zfzt(String list_zfzt) {
            this.list_zfzt = list_zfzt;
        }

        public String getList_scjg() {
            return list_scjg;
        }

        public void setList_scjg(String list_scjg) {
            this.list_scjg = list_scjg;
        }

        public String getList_pic() {
            return list_pic;
        }

        public void setList_pic(String list_pic) {
            this.list_pic = list_pic;
        }
    }
}
