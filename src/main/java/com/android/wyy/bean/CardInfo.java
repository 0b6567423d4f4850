/*
 * Holds one bound bank card's id, card number and logo path from the card info reply, read only
 * through getters.
 */
package com.android.wyy.bean;

import java.io.Serializable;

/** 绑定的银行卡 (/pubBindCard/searchCardInfo) */
public class CardInfo implements Serializable {
	private String bindcardid;
	private String cardno;
	private String logoPath;

	public String getBindcardid() {
		return bindcardid;
	}

	public String getCardno() {
		return cardno;
	}

	public String getLogoPath() {
		return logoPath;
	}
}
