/*
 * Wraps a list of records under data, each with ten public string fields and no accessors or
 * checks.
 */
package com.app.waiternet.bean;

import java.util.List;

/**
 * ============================================================
 * 模块 : 商家版-商品列表返回bean
 * <p/>
 * ============================================================
 **/

public class BIZSplbBean {
    public List<GetBIZSplb> data;

    public class GetBIZSplb {
        public String p_id;
        public String p_price;
        public String p_scjg;
        public String p_title;
        public String p_fhdq;
        public String p_picname;
        public String pictype;
        /**
         * Kept as a string like p_price and p_scjg, so callers must parse it before comparing or
         * summing.
         */
        public String p_xssum;
        public String p_userid;
        public String p_yd;
    }
}
