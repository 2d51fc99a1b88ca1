package com.app.waiternet.bean;

public class AddrListCityBean {
	public String name;
	public String cityid;

	public void setName(String name) {
		this.name = name;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}
}
