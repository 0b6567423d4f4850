/*
 * Bundles an HTTP method, a URL and a parameter map with three boolean options, for code that
 * sends the request. The overloaded constructors each set the first three fields plus a growing
 * number of flags; any flag not passed keeps its field default, so mIsNeedUA and mIsNeedLogin
 * start true and isIphone false.
 */
package com.android.wyy.data;

import java.util.Map;

public class HttpReq {

	public String method;

	public String url;

	public Map<String, Object> params;

	// 默认不对Iphone特殊处理
	public boolean isIphone = false;

	// 默认需要用户代理请求网络
	public boolean mIsNeedUA = true;

	// 默认请求时需要用户登录
	public boolean mIsNeedLogin = true;

	public HttpReq(String method, String url, Map<String, Object> params) {
		this.method = method;
		this.url = url;
		this.params = params;
		// Restates the field default; isIphone is already false here.
		this.isIphone = false;
	}

    public HttpReq(String method, String url, Map<String, Object> params, boolean isIphone) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.isIphone = isIphone;
    }
	public HttpReq(String method, String url, Map<String, Object> params, boolean isIphone, boolean isNeedUA) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.isIphone = isIphone;
		this.mIsNeedUA = isNeedUA;
	}

    public HttpReq(String method, String url, Map<String, Object> params, boolean isIphone, boolean isNeedUA, boolean isNeedLogin) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.isIphone = isIphone;
        this.mIsNeedUA = isNeedUA;
        this.mIsNeedLogin = isNeedLogin;
    }
}
