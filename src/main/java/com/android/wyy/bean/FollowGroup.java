/*
 * Follow group record; unlike AllGroup, groupid here is an int.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class FollowGroup implements Serializable {

	public int groupid;
	public String groupname;
	public int userid;
}
