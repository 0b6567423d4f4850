/*
 * Serializable letter record with sender and receiver ids, types and statuses, the content and an
 * isLeft flag. Only sendTimestamp is private, reached through its getter and setter, and it is a
 * String while toDelTimestamp is a long.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class LetterBean implements Serializable {

	public String letterType;
	public int toUserId;
	private String sendTimestamp;
	public long toDelTimestamp;
	public String letterContent;
	public String useClient;
	public String toStatus;
	public String fromStatus;
	public String fromUserType;
	public String reId;
	public int letterId;
	public int fromUserId;
	public String toUserType;
	public boolean isLeft;

	public String getSendTimestamp() {
		return sendTimestamp;
	}

	public void setSendTimestamp(String sendTimestamp) {
		this.sendTimestamp = sendTimestamp;
	}
}
