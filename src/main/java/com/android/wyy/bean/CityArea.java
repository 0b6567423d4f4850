/*
 * Serializable city area record in which every field, including the ids, is held as a String.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class CityArea implements Serializable {

	public String areaId;
	public String areaCode;
	public String firstPinyin;
	public String areaName;
	public String status;
	public String nationalId;
	public String provinceId;
}
