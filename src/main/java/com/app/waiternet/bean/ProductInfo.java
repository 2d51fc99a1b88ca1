/*
 * Describes one product entry with string fields, an int g_sum, two boolean flags and two
 * Object-typed fields, plus a childData map from string keys to lists of ProductInfo so that
 * entries can nest. Accessors read and write the fields directly, with no checks or copies. Unset
 * references are null, g_sum is 0 and both flags are false.
 */
package com.app.waiternet.bean;

import java.util.List;
import java.util.Map;

public class ProductInfo {
    public String p_id;
    public String p_title;
    public String p_bbjg;
    public String p_scjg;
    /**
     * Typed as Object, so the concrete value depends on what is assigned; callers must test it
     * with instanceof before casting.
     */
    public Object p_spgg;
    public Object p_spggjg;
    public String g_id;
    public String g_gwcgg;
    /**
     * An int, so an unset value reads 0; setG_sum accepts any int, including 0 or negatives.
     */
    public int g_sum;
    public String p_photopic;
    /**
     * checked and checkedbox are two independent flags; setting one never changes the other.
     */
    public boolean checked;
    public boolean checkedbox;
    public String pictype;
    public String p_isdj;
    public String p_issj;
    public String p_kcsum;
    public String p_moq;

    /**
     * Returns the map itself, and the lists fetched from it are the stored lists, so adding to one
     * changes the map's contents; a key with no mapping yields null from get.
     */
    public Map<String,List<ProductInfo>> getChildData() {
        return childData;
    }

    public void setChildData(Map<String,List<ProductInfo>> childData) {
        this.childData = childData;
    }

    public Map<String,List<ProductInfo>> childData;

    /**
     * p_kcsum and p_moq are kept as strings, so any numeric comparison needs parsing by the
     * caller.
     */
    public String getP_kcsum() {
        return p_kcsum;
    }

    public void setP_kcsum(String p_kcsum) {
        this.p_kcsum = p_kcsum;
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

    public String getG_gwcgg() {
        return g_gwcgg;
    }

    public void setG_gwcgg(String g_gwcgg) {
        this.g_gwcgg = g_gwcgg;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isCheckedbox() {
        return checkedbox;
    }

    public void setCheckedbox(boolean checkedbox) {
        this.checkedbox = checkedbox;
    }

    public int getG_sum() {
        return g_sum;
    }

    public void setG_sum(int g_sum) {
        this.g_sum = g_sum;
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

    public String getP_bbjg() {
        return p_bbjg;
    }

    public void setP_bbjg(String p_bbjg) {
        this.p_bbjg = p_bbjg;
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


}
