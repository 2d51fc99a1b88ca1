/*
 * Represents one group in a two-level list: an id, a name, its sondata children and a groupCheck
 * flag, plus a cacheData list of the same type behind a getter and setter.
 */
package com.app.waiternet.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * ============================================================
 * 模块 : 我的店铺-店铺分类;双层listview
 * <p>
 * ============================================================
 **/

public class GetMyStoreFClfy {
    public String dp_id;
    public String dp_flname;
    public ArrayList<SonData> sondata;
    /**
     * Primitive boolean, so every group starts unchecked.
     */
    public boolean groupCheck;
    public List<GetMyStoreFClfy> cacheData;

    public boolean isGroupCheck() {
        return groupCheck;
    }

    public void setGroupCheck(boolean groupCheck) {
        this.groupCheck = groupCheck;
    }

    public List<GetMyStoreFClfy> getCacheData() {
        return cacheData;
    }

    public void setCacheData(List<GetMyStoreFClfy> cacheData) {
        this.cacheData = cacheData;
    }
}
