/*
 * Public paging state with defaults of 10 rows per page, page 0 and an unbounded page count.
 */
package com.android.wyy.map.util;

public class Paging {
	public int pageSize = 10;
	public long current = 0;
	public long rowCount;
	public long pageCount = Long.MAX_VALUE;
	public boolean isEnd = false;
}
