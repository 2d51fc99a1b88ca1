package com.app.waiternet.bean;

import java.util.List;

/**
 * ============================================================
 * 模块 : 订单跟踪bean
 * <p>
 * ============================================================
 **/

public class GetWlgzBean {

    public List<GetWlgz> data;
    public String wlfs;

    public class GetWlgz {
        public String time;
        public String con;
    }
}
