/*
 * Holds a two-level list: each entry under data has five string fields and a tjprod list of
 * TjGoods entries with five more. The shape matches CollectStoreBean field for field, but the
 * types are distinct and not interchangeable.
 */
package com.app.waiternet.bean;

import java.util.List;

/**
 * ============================================================
 * 模块 :  店铺搜索返回结果bean
 * <p/>
 * ============================================================
 **/
public class DpSearchResultBean {

    public List<GetDpSearchResult> data;

    public class GetDpSearchResult {
        public String dp_id;
        public String dp_name;
        public String dp_photopic;
        public String xssum;
        public String prodsum;
        public List<TjGoods> tjprod;

        public class TjGoods {
            public String p_bbjg;
            public String p_photopic;
            public String pictype;
            public String p_dpid;
            public String p_id;
        }
    }
}
