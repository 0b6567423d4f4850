/*
 * Serializable leaf entry holding one CBD's numeric id and name.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class CantonCBD implements Serializable {

	public int cbdId;
	public String cbdName;
}
