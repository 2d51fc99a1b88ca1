package com.app.waiternet.bean;

/**
 * 模块 : 分类页的一级分类
 */
public class GetCfy {
	private String cat_id;
	private String cat_name;

	public GetCfy(String cat_id, String cat_name) {
		this.cat_id = cat_id;
		this.cat_name = cat_name;
	}

	public String getCat_id() {
		return cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}
}
