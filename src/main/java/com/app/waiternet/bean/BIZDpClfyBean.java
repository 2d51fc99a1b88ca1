/*
 * Holds a two-level tree: data lists top entries, and each has its own sondata list of children
 * carrying the same dp_id and dp_flname fields, with no further nesting.
 */
package com.app.waiternet.bean;

import java.util.List;

/**
 * ============================================================
 * 模块 :  商家版-店铺分类的返回参数
 * <p/>
 * ============================================================
 **/

public class BIZDpClfyBean {
    public List<GetBIZDpClfy> data;

    public class GetBIZDpClfy {
        public String dp_id;
        public String dp_flname;
        public List<BIZDpClfyChild> sondata;

        public class BIZDpClfyChild {
            public String dp_id;
            public String dp_flname;
        }
    }
}
