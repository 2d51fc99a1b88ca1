/*
 * Wraps a list of records under data, each with nine public string fields and no logic; fields
 * such as pl_llsum and pl_zsum are typed as strings, not numbers.
 */
package com.app.waiternet.bean;

import java.util.List;

/**
 * ============================================================
 * 模块 :  商家版-最新晒单
 * <p/>
 * ============================================================
 **/
public class BIZZxsdBean {
    public List<GetBIZZxsd> data;

    public class GetBIZZxsd {
        public String pl_date;
        public String pl_con;
        public String pl_gg;
        public String pl_llsum;
        public String pl_goodsum;
        public String pl_zsum;
        public String pl_pic;
        public String user_name;
        public String user_pic;
    }
}
