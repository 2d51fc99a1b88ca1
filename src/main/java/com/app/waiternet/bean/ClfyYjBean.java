/*
 * Wraps a list of cat_id and cat_name pairs under data, exposed both as a public field and through
 * a getter and setter that keep the same list.
 */
package com.app.waiternet.bean;

import java.util.List;

/**
 * ============================================================
 * 模块 : 分类一级消息
 * <p>
 * ============================================================
 **/
public class ClfyYjBean {

    public List<GetClfyYj> data;

    public List<GetClfyYj> getData() {
        return data;
    }

    public void setData(List<GetClfyYj> data) {
        this.data = data;
    }

    public class GetClfyYj {
       public String cat_id;
       public String cat_name;
    }
}
