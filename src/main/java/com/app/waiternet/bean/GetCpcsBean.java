/*
 * Wraps a list of name and value string pairs under data; list order is the only ordering kept.
 */
package com.app.waiternet.bean;

import java.util.List;

/**
 * ============================================================
 * 模块 :  获取产品参数数据
 * <p>
 * ============================================================
 **/

public class GetCpcsBean {
    public List<GetCpcs> data;

    public class GetCpcs {

        public String name;
        public String value;
    }

}
