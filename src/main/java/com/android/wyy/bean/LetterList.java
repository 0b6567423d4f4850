/*
 * Serializable conversation-list entry that combines letter fields with display fields such as an
 * unread count, a head image, a nickname and a formatted time. Timestamps and user ids are longs
 * here, unlike in LetterBean. Four public fields (formatGetTime, headimg, letterContent, nickname)
 * also have getters and setters that only read or assign them.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class LetterList implements Serializable {

	public String letterType;
	public long sendTimestamp;
	public String letterContent;
	public String useClient;
	public String toStatus;
	public long fromUserId;
	public String fromUserType;
	public String reId;
	public String toUserType;
	public int letterId;
	public long toUserId;
	public int unReadCount;
	public String headimg;
	public long getTimestamp;
	public String fromStatus;
	/**
	 * Defaults to false and is reached only through isState and setState.
	 */
	private boolean state;
	public String nickname;
	public String formatGetTime;
	/**
	 * Starts true and is exposed as getMsgType and setMsgType, not through an accessor pair named
	 * after the field.
	 */
	private boolean isComMeg = true;
	
	public LetterList() {
	}

	public boolean getMsgType() {
		return isComMeg;
	}

	public void setMsgType(boolean isComMsg) {
		isComMeg = isComMsg;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public String getFormatGetTime() {
		return formatGetTime;
	}

	public void setFormatGetTime(String formatGetTime) {
		this.formatGetTime = formatGetTime;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getLetterContent() {
		return letterContent;
	}

	public void setLetterContent(String letterContent) {
		this.letterContent = letterContent;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
