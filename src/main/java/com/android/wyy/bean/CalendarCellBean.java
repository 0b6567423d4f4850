/*
 * Serializable record for one calendar cell, with the status and server date kept as strings and
 * the counts and ids held as ints.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class CalendarCellBean implements Serializable {
	/**
	 * "status":"1","countuserId":"1","issue":"2","serverDate":"2014-08-14",
	 * "secondCataLogId":"43"
	 */
	public String status;
	public int countuserId;
	public int issue;
	public String serverDate;
	public int secondCataLogId;
}
