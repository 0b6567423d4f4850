/*
 * A Qry with queryMore, which HttpTask's retry button calls instead of doQuery.
 */
package com.android.wyy.util;

public interface PagingQry extends Qry {
	void queryMore();
}
