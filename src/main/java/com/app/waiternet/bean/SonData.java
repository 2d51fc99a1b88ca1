/*
 * Forms a tree in which each node has dp_id, dp_flname, a childCheck flag and a child list of
 * further SonData nodes. Accessors pass references through unchanged, so edits to a fetched child
 * list change the tree, and a null child list means none were assigned.
 */
package com.app.waiternet.bean;

import java.util.List;

public class SonData {
    public String dp_id;
    public String dp_flname;
    public List<SonData> child;
    public boolean childCheck;

    public boolean isChildCheck() {
        return childCheck;
    }

    public void setChildCheck(boolean childCheck) {
        this.childCheck = childCheck;
    }

    public List<SonData> getChild() {
        return child;
    }

    public void setChild(List<SonData> child) {
        this.child = child;
    }

    public String getDp_id() {
        return dp_id;
    }

    public void setDp_id(String dp_id) {
        this.dp_id = dp_id;
    }

    public String getDp_flname() {
        return dp_flname;
    }

    public void setDp_flname(String dp_flname) {
        this.dp_flname = dp_flname;
    }
}
