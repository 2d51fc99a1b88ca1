/*
 * Describes one spec entry of gg_sum, gg_code, gg_price, gg_id, gg_ggvalue and gg_moq strings. It
 * can hold a list of entries of its own type in cacheGgjg.
 */
package com.app.waiternet.bean;

import java.util.List;

public class MyStoreSpggjgBean {
    public String gg_sum;
    public String gg_code;
    public String gg_price;
    public String gg_id;
    public String gg_ggvalue;//规格值ID
    public String gg_moq;

    public List<MyStoreSpggjgBean> cacheGgjg;

    public List<MyStoreSpggjgBean> getCacheGgjg() {
        return cacheGgjg;
    }

    public void setCacheGgjg(List<MyStoreSpggjgBean> cacheGgjg) {
        this.cacheGgjg = cacheGgjg;
    }
}
