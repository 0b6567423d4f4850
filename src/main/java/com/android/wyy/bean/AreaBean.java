/*
 * Serializable three-level region tree: a province holds a list of areas, and each area holds a
 * list of cantons with an id, a name and a code.
 */
package com.android.wyy.bean;

import java.io.Serializable;
import java.util.List;

public class AreaBean implements Serializable {

	/**
	 * 区域结果实体类
	 */
	public String provinceId, provinceName;
	public List<ProArea> proAreaList;

	public static class ProArea {

		public String areaId;
		public String areaName;
		public List<ProCanton> proCantonList;

		public static class ProCanton {

			public int cantonId;
			public String cantonName;
			public String cantonCode;

		}
	}
}
