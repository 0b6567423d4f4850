/*
 * Callbacks HttpTask uses: showSuggestMsg gates its error view, and showResult receives the
 * response.
 */
package com.android.wyy.util;

import com.android.wyy.map.util.JsonResp;

public interface Qry<T> {
	void doQuery();
	void showResult(JsonResp<T> jsonResp);
	void showRS(String string);
	public boolean showSuggestMsg();

}
