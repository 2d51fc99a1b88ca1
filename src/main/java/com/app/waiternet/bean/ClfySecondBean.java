/*
 * Wraps a list of records under data, each with seven public string fields matching
 * ClifyGroupBean's top-level entries except for sondata.
 */
package com.app.waiternet.bean;

import java.util.List;

/**
 * ============================================================
 * 模块 :  分类页的二级分类
 * <p>
 * ============================================================
 **/

public class ClfySecondBean {
    public List<GetClfySecond> data;
    public class GetClfySecond {
        public String cat_date;
        public String cat_did;
        public String cat_pic;
        public String cat_orderid;
        public String cat_id;
        public String cat_xid;
        public String cat_name;

    }
}
