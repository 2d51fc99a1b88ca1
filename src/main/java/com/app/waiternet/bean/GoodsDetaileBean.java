/*
 * Wraps one record under data whose p_spgg is a List of GetSpecBean, an inner class with no
 * fields, while p_spggjg and p_pic stay plain strings.
 */
package com.app.waiternet.bean;

import java.util.List;

/**
 * ============================================================
 * 模块 :  商品详情bean
 * <p>
 * ============================================================
 **/
public class GoodsDetaileBean {

    public GetGoodsDetaile data;

    public class GetGoodsDetaile {
        public String p_bbjg;
        public String p_photopic;
        public List<GetSpecBean> p_spgg;
        public String p_scjg;
        public String p_spggjg;
        public String p_kcbj;
        public String p_id;
        public String p_pic;
        public String p_userid;
        public String p_title;
        public String p_fhdq ; //发货范围
        public String p_spxl;  //商品销量
        public String p_spyf;


        /**
         * Declares no fields, so each element carries no data beyond its place in the list.
         */
        public class GetSpecBean {
        }
    }
}
