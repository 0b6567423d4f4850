/*
 * Holds paging state: 10 rows per page, current at 0, and pageCount unbounded until set.
 */
package com.android.wyy.util;

public class Paging {
	public int pageSize = 10;
	public long current = 0;
	public long pageCount = Long.MAX_VALUE;
	public boolean isEnd = false;
	/**
	 * 所有记录
	 */
	public long rowCount;
}
