/*
 * Holds one bank's name and code from a bank list reply, read only through getters.
 */
package com.android.wyy.bean;

import java.io.Serializable;

/** 银行列表 (/pubBindCard/BankList) */
public class BankList implements Serializable {
	private String bankName;
	private String bankCode;

	public String getBankName() {
		return bankName;
	}

	public String getBankCode() {
		return bankCode;
	}
}
