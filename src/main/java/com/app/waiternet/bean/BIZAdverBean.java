/*
 * Groups banner rows and three product lists into one object: adver is a list of lists of
 * BIZAdverTopBean, and prod nests the hotsell, related and encore lists.
 */
package com.app.waiternet.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * ============================================================
 * 模块 :  商家版-广告bean
 * <p/>
 * ============================================================
 **/
public class BIZAdverBean {
   public ArrayList<ArrayList<BIZAdverTopBean>> adver;
   public HotSellBean prod;
   public class HotSellBean {
     public List<BIZAdverHotsellBean> hotsell;
     public List<BIZAdverGuessBean> related;
     public List<BIZEncoreBean> encore;
   }

}
