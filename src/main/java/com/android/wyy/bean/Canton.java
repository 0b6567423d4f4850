/*
 * Serializable canton with its id, its name and a list of CBD entries.
 */
package com.android.wyy.bean;

import java.io.Serializable;
import java.util.List;

public class Canton implements Serializable {

	public int cantonId;
	public String cantonName;
	public List<CantonCBD> proCbdList;
}
