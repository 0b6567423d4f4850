/*
 * Reply object with public fields that serializes itself to JSON through GsonUtil in toString, and
 * turns a failure into a message a user can read.
 */
package com.android.wyy.map.util;

import com.android.wyy.util.GsonUtil;

public class JsonTest {
	public boolean success = true;
	public String suggestAction = null;
	public String msg;
	public String data;
	public boolean isClientError = false;
	public Paging pg;

	public JsonTest() {
		super();
		success = true;
	}

	public JsonTest(boolean isSuccess, String msg) {
		super();
		this.success = isSuccess;
		this.msg = msg;
	}

	public JsonTest(boolean isSuccess, boolean isClientError, String msg) {
		super();
		this.success = isSuccess;
		this.msg = msg;
		this.isClientError = isClientError;
	}

	@Override
	public String toString() {
		return GsonUtil.create().toJson(this);
	}

	public String getHumanReadableMsg() {
		// A null or blank suggestAction returns a fixed text chosen by isClientError instead of
		// msg. For example, isClientError true with suggestAction null gives the
		// check-your-connection text.
		if (suggestAction == null || suggestAction.trim().length() <= 0)
			return isClientError ? "无法连接到服务，请检查网络连接是否可用" : "服务器正忙，请稍后再试！";

		return msg;

	}
}
