package com.android.wyy.util;

import java.util.Map;

public class param {
	
	// 请求参数中加入 token 字段
	public static void putParam(Map param_map){				
		// Every map passed in gets a token key, replacing any token already there.
		param_map.put("token", "");// 传空值
	}
}
