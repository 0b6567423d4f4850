/*
 * One image entry as public fields: timestamp, id, image path and text.
 */
package com.android.wyy.bean;

import java.io.Serializable;

public class WorkShowBean implements Serializable {

	public String createTimestamp;

	public int imageShowId;

	public String imgPath;

	public String instructions;

}
