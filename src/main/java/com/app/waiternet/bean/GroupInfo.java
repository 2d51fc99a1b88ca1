package com.app.waiternet.bean;

import java.util.ArrayList;

/**
 * ============================================================
 * Module: one store group of the cart
 * <p>
 * ============================================================
 **/
public class GroupInfo {
    /**
     * One store of the cart; its goods are kept apart, in a map keyed by dp_id.
     */
    public String dp_id;
    public String dp_name;
    public String dp_pic;
    /**
     * Set when every goods of the store is ticked.
     */
    public boolean dpcheckbox;
    /**
     * The ticked stores handed to checkout as JSON; null until set.
     */
    public ArrayList<GroupInfo> group;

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

    public void setDp_pic(String dp_pic) {
        this.dp_pic = dp_pic;
    }

    public boolean isDpcheckbox() {
        return dpcheckbox;
    }

    public void setDpcheckbox(boolean dpcheckbox) {
        this.dpcheckbox = dpcheckbox;
    }

    public ArrayList<GroupInfo> getGroup() {
        return group;
    }

    public void setGroup(ArrayList<GroupInfo> group) {
        this.group = group;
    }
}
