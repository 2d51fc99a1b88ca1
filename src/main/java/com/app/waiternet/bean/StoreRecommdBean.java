/*
 * Wraps a list of GetStoreRecommd entries, each with nine string fields; the data list is null
 * until assigned, so check it before iterating.
 */
package com.app.waiternet.bean;

import java.util.List;

public class StoreRecommdBean {

    public List<GetStoreRecommd> data;

    public class GetStoreRecommd{

        public String p_id;
        public String p_bbjg;
        public String p_title;
        public String pictype;
        public String p_dpid;
        public String p_photopic;
        public String p_fhdq;
        public String p_scjg;
        public String p_spyf;
    }
}
