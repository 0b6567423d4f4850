/*
 * Holds one withdrawal list entry in private fields behind accessors that store and return values
 * unchanged.
 */
package com.android.wyy.bean;

import java.io.Serializable;

/**
 * 提现列表-单个
 */
public class WithdrawList implements Serializable {

	/**
	 * The timestamp stays a String, not parsed as a date, so its format is whatever was set.
	 */
	private String createtimestamp;
	private String bankname;
	private String cardno;
	private int withdrawid;
	/**
	 * amount, balance and amountShow are int, so they hold whole numbers only and read 0 until
	 * set.
	 */
	private int amount;
	private int balance;
	private int amountShow;

	public int getWithdrawid() {
		return withdrawid;
	}

	public void setWithdrawid(int withdrawid) {
		this.withdrawid = withdrawid;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getAmountShow() {
		return amountShow;
	}

	public void setAmountShow(int amountShow) {
		this.amountShow = amountShow;
	}

	/**
	 * Declared between accessor groups but, like the other Strings, null until set.
	 */
	private String auditstatus;

	public String getAuditstatus() {
		return auditstatus;
	}

	public void setAuditstatus(String auditstatus) {
		this.auditstatus = auditstatus;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getCreatetimestamp() {
		return createtimestamp;
	}

	public void setCreatetimestamp(String createtimestamp) {
		this.createtimestamp = createtimestamp;
	}

}
