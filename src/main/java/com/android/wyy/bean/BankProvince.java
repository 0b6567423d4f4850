/*
 * Holds one province's id and name from a province list reply, read only through getters.
 */
package com.android.wyy.bean;

import java.io.Serializable;

/** 省份列表 (/general/searchProvince) */
public class BankProvince implements Serializable {
	private String provinceid;
	private String provincename;

	public String getProvinceid() {
		return provinceid;
	}

	public String getProvincename() {
		return provincename;
	}
}
