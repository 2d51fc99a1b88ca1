/*
 * Wraps one record under data holding kcsum as a string, which callers must parse before any
 * numeric use.
 */
package com.app.waiternet.bean;

/**
 * ============================================================
 * 模块 :产品库存数据
 * <p>
 * ============================================================
 **/

public class GoodsDetaileStockBean {

    public GetGoodsStock data;

    public class GetGoodsStock {
        public String kcsum;
    }
}
