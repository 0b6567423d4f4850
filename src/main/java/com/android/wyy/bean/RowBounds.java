package com.android.wyy.bean;

import java.io.Serializable;

/** Paging of a list reply (JsonResp "pager"). */
public class RowBounds implements Serializable {
	private int pageSize;
	private int current;
	private int rowCount;
	private int totalPage;

	public int getTotalPage() {
		return totalPage;
	}
}
