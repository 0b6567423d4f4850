package com.android.wyy.util;

import android.content.Context;

import java.security.MessageDigest;

/**
 * Encodes a password before it is sent: the lowercase hex MD5 of its UTF-8 bytes. The stand-in
 * server stores and compares passwords in the same encoding.
 */
public class PasswordUtil {

	public static String encode(Context context, String password) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
