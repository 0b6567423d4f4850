package com.android.wyy.bean;

import java.io.Serializable;

/** Reply data of /user/modUserInfoById. */
public class UserInfo implements Serializable {
	public String signature;
}
