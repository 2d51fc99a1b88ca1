/*
 * Wraps a list of records under data with eight public string fields: the seven found in
 * ClfySecondBean's entries plus cat_istj, kept as a string rather than a boolean.
 */
package com.app.waiternet.bean;

import java.util.List;

/**
 * ============================================================
 * 模块 : HOTRecommend
 * <p>
 * ============================================================
 **/

public class HOTRecommendBean {
    public  List<GetHotRecommend> data;
    public class GetHotRecommend {

        public String cat_date;
        public String cat_did;
        public String cat_pic;
        public String cat_orderid;
        public String cat_id;
        public String cat_xid;
        public String cat_name;
        public String cat_istj;

    }

}
