package com.app.waiternet.bean;

import java.util.List;

/**
 * 模块 : 百科文章列表
 */
public class WiKiGoodsBean {
	public List<GetWiKiGoods> data;

	public class GetWiKiGoods {
		public String bk_title;
		public String bk_date;
		public Object bk_pic;
	}
}
