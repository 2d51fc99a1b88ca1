/*
 * Describes one attribute entry of code, id, name, value id and sx_isss strings. It can hold a
 * list of entries of its own type in sxjgData.
 */
package com.app.waiternet.bean;

import java.util.List;

public class MyStoreSpsxjgBean {

    public List<MyStoreSpsxjgBean> sxjgData;
    public String sx_code;
    public String sx_id;//属性ID
    public String sx_isss;
    public String sx_sxname;
    public String sx_sxvalue;//属性值ID

    public List<MyStoreSpsxjgBean> getSxjgData() {
        return sxjgData;
    }

    public void setSxjgData(List<MyStoreSpsxjgBean> sxjgData) {
        this.sxjgData = sxjgData;
    }
}
