/*
 * Generic reply envelope holding a success flag, a message, an optional suggested action, payload
 * data and paging info. Constructors set the status and message. convtData then attaches the
 * payload and returns the same object, so the two can be chained, e.g. new
 * JsonResp<T>(true).convtData(list, pager).
 */
package com.android.wyy.map.util;

import com.android.wyy.bean.DLG;
import com.android.wyy.bean.RowBounds;

public class JsonResp<T> {
	/**
	 * False by default, so an object built through the no-arg constructor without a success value
	 * reads as a failure.
	 */
	private boolean success =false;
	private DLG suggestAction;
	private String msg;
	private T data;
	private RowBounds pager;
	private boolean isClientError = false;

	public JsonResp() {
		super();
	}

	public JsonResp(boolean isSuccess) {
		super();
		this.success = isSuccess;
	}

	public JsonResp(DLG suggestAction, String msg) {
		super();
		// Unlike the other constructors, this one always marks the reply as successful.
		this.success = true;
		this.suggestAction = suggestAction;
		this.msg = msg;
	}

	public JsonResp(boolean isSuccess, DLG suggestAction, String msg) {
		super();
		this.success = isSuccess;
		this.suggestAction = suggestAction;
		this.msg = msg;
	}

	public JsonResp(boolean isSuccess, String msg) {
		super();
		this.success = isSuccess;
		this.msg = msg;
	}

	public JsonResp(boolean isSuccess, boolean isClientError, String msg) {
		super();
		this.success = isSuccess;
		this.msg = msg;
		this.isClientError = isClientError;
	}

	/**
	 * 数据转换成JsonResp对象
	 * 
	 * @param data
	 * @return
	 */
	public JsonResp<T> convtData(T data) {
		this.data = data;
		return this;
	}

	public JsonResp<T> convtData(T data, RowBounds pager) {
		this.data = data;
		this.pager = pager;
		return this;
	}

	public boolean isSuccess() {
		return success;
	}

	public DLG getSuggestAction() {
		return suggestAction;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}

	public RowBounds getPager() {
		return pager;
	}
}
