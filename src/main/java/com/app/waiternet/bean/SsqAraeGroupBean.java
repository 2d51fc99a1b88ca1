package com.app.waiternet.bean;

public class SsqAraeGroupBean {
	public String name;
	public String provinceid;

	public void setName(String name) {
		this.name = name;
	}

	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}
}
