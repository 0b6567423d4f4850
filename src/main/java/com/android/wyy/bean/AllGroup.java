/*
 * Plain serializable record of a follow group plus a checked flag.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class AllGroup implements Serializable {

	public int userid;
	public String groupname;
	public String groupid;
	public boolean isChecked;
}
