/*
 * Describes one attribute with its name, id, value list and flag strings. It can also hold a list
 * of attributes of its own type in allsxData, with a getter and setter for that list only.
 */
package com.app.waiternet.bean;

import java.util.List;

public class MyStoreAllsxBean {
    public String sx_catid;
    public String sx_ys;
    public String sx_name;//属性名
    public List<String> sx_value;//属性值
    public String sx_id;//属性ID
    public String sx_isbx;
    public String sx_isss;//类型0:筛选属性1:可选属性

    public List<MyStoreAllsxBean> allsxData;

    public List<MyStoreAllsxBean> getAllsxData() {
        return allsxData;
    }

    public void setAllsxData(List<MyStoreAllsxBean> allsxData) {
        this.allsxData = allsxData;
    }
}
