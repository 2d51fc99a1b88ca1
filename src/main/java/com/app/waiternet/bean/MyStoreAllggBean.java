/*
 * Describes one specification with order id, id, name, value list, date and cat_id. It can also
 * carry a list of its own type in allggList.
 */
package com.app.waiternet.bean;

import java.util.List;

public class MyStoreAllggBean {
    public List<MyStoreAllggBean> allggList;
    public String gg_orderid;//顺序ID
    public String gg_id;//规格ID
    public String gg_name;//规格名
    public List<String> gg_value;//规格值
    public String gg_date;
    public String cat_id;

    public List<MyStoreAllggBean> getAllggList() {
        return allggList;
    }

    public void setAllggList(List<MyStoreAllggBean> allggList) {
        this.allggList = allggList;
    }
}
