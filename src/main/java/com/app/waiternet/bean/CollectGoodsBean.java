/*
 * Wraps a list of records under data, each with seven public string fields and no accessors; the
 * records are inner classes, so direct creation needs an outer instance.
 */
package com.app.waiternet.bean;

import java.util.List;

/**
 * ============================================================
 * 模块 : 个人中心-收藏商品bean
 * <p>
 * ============================================================
 **/

public class CollectGoodsBean {
    public List<GetCollectGoods> data;

    public class GetCollectGoods {
        public String p_bbjg;
        public String p_id;
        public String p_photopic;
        public String p_title;
        public String pictype;
        public String p_xl;
        public String p_dpid;

    }
}
