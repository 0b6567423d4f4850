// Stand-in for the Umeng social SDK 3.x RequestType (com.umeng.socialize.controller).
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
