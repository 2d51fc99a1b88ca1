/*
 * Holds a two-level list: each entry under data has five string fields and a tjprod list of
 * TJProduct entries, whose field set matches DpSearchResultBean's TjGoods.
 */
package com.app.waiternet.bean;

import java.util.List;

/**
 * ============================================================
 * 模块 : 收藏页面,收藏店铺bean
 * <p>
 * ============================================================
 **/

public class CollectStoreBean {
  public List<GetCollectStore> data;
  public class GetCollectStore{
      public String dp_id;
      public String xssum;
      public String prodsum;
      public String dp_name;
      public String dp_photopic;
      public List<TJProduct> tjprod;
      public class TJProduct{
          public String p_id;
          public String p_photopic;
          public String pictype;
          public String p_bbjg;
          public String p_dpid;
      }
  }
}
