/*
 * Serializable search result row for a technician, with location, trade, store, rating, price and
 * count fields, plus a list of show images, each with a path and an id. distance and avgprice are
 * doubles while avgpriceshow is an int, and latlng is one string.
 */
package com.android.wyy.bean;

import java.io.Serializable;
import java.util.List;

public class JsSearchBean implements Serializable {

	public String trade;
	public String tradeName;
	public double distance;
	public String cbd;
	public String serType;
	public String area;
	public int id;
	public int sernum;
	public String seqId;
	public int showCount;
	public int techpraisecount;
	public String dbdname;
	public String addr;
	public String tradeImage;
	public int avgpriceshow;
	public String nickName;
	public String areaname;
	public String storeName;
	public int goodnumPercent;
	public int goodnum;
	public int level;
	public String visitPath;
	public String sername;
	public String latlng;
	public String storeAdress;
	public String city;
	public double avgprice;
	public String brandName;
	public String sexStr;

	public List<Show> showList;

	public static class Show {

		public String visitPath;
		public int imageShowId;
	}
}
