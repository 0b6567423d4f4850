package com.android.wyy.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberStrategy;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * The app's Gson. A number read into an Object (JsonResp<Object>.getData(), maps) comes out as
 * Integer when it is whole and fits an int, Long when whole and larger, otherwise Double: callers
 * cast such data to Integer.
 */
public class GsonUtil {

	private static final ToNumberStrategy NUMBERS = new ToNumberStrategy() {
		@Override
		public Number readNumber(JsonReader in) throws IOException {
			String s = in.nextString();
			try {
				long l = Long.parseLong(s);
				if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
					return (int) l;
				}
				return l;
			} catch (NumberFormatException e) {
				return Double.parseDouble(s);
			}
		}
	};

	public static Gson create() {
		return new GsonBuilder().setObjectToNumberStrategy(NUMBERS).create();
	}
}
