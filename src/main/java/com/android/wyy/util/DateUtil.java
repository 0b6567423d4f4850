/*
 * Converts between compact digit strings and display text. "HHmmss" times and "yyyyMMdd" dates are
 * split into separated forms or a Chinese morning/afternoon form, numeric parts are joined into
 * zero-padded compact strings, and two helpers shorten names and signatures with "...". Most
 * decoders return "" for null or too-short input, but formatTime(String) and getTimeFromDate do
 * not check for null.
 */
package com.android.wyy.util;

public class DateUtil {
	
	/**
	 * Example: "093015" → "09:30:15". Characters beyond six are ignored, and a null argument
	 * throws NullPointerException.
	 */
	public static String formatTime(String val){
		if(val.length()<6)
			return "";
		return String.format("%s:%s:%s", val.substring(0,2),val.substring(2,4),val.substring(4,6));
	}
	
	public static String decodeTime(String timeStr){
		if(null == timeStr)
			return "";
		if(timeStr.length() != 6)
			return "";
		
		// Only exactly six characters are accepted, and the first two must parse as an integer.
		// Hours below 12 get 上午 and the rest get 下午, while the hour digits stay in 24-hour form:
		// "143000" → "下午14点30分".
		return (Integer.parseInt(timeStr.substring(0, 2))<12?String.format("上午%s点%s分", timeStr.substring(0,2),timeStr.substring(2,4)):String.format("下午%s点%s分", timeStr.substring(0,2),timeStr.substring(2,4)));
	}
	public static String formatDate(String year,String month,String date){
		// Each part is parsed and zero-padded, the year to 4 digits and the month and day to 2, so
		// month "3" and day "5" become "03" and "05". Non-numeric input throws
		// NumberFormatException.
		return String.format("%04d%02d%02d", Integer.parseInt(year),Integer.parseInt(month),Integer.parseInt(date));
	}
	
	public static String formatTime(String hour,String minute,String second){
		// Example: "9", "5", "0" → "090500".
		return String.format("%02d%02d%02d", Integer.parseInt(hour),Integer.parseInt(minute),Integer.parseInt(second));
	}
	
	public static String decodeDate(String val){
		if(val == null)
			return "";
		if(val.length() < 8)
			return "";
		// "yyyyMMdd" becomes "yyyy-MM-dd"; anything after the eighth character is ignored.
		return new StringBuilder(val.substring(0, 4)).append("-")
											.append(val.substring(4, 6)).append("-")
											.append(val.substring(6, 8)).toString();
	}
	
	public static String decodeTimes(String val){
		if(val == null)
			return "";
		if(val.length() < 6)
			return "";
		return new StringBuilder(val.substring(0, 2)).append(":")
											.append(val.substring(2, 4)).append(":")
											.append(val.substring(4, 6)).toString();
	}
	
	public static String decodeTimeHour(String val){
		if(val == null)
			return "";
		if(val.length() < 6)
			return "";
		return new StringBuilder(val.substring(0, 2)).append(":")
											.append(val.substring(2, 4)).toString();
	}
	
	public static String getTimeFromDate(String val){
		// Expects a single space before the time and ":" separators, so "x 09:30:15" → "09:30".
		// Without a space, index 1 does not exist and ArrayIndexOutOfBoundsException is thrown.
		String time = val.split(" ")[1];
		return new StringBuilder(time.split(":")[0]).append(":")
											.append(time.split(":")[1]).toString();
	}
	
	public static String getStringNameNick(String val){
		String subString = "";
		if(val != null){
			// A name longer than 7 characters keeps its first 7 plus "...", so a 10-character name
			// stays 10 characters long.
			if(val.length()>7)
				subString = new StringBuilder(val.substring(0, 7)).append("...").toString();
			else
				subString = val;
		}
		return subString;
	}
	
	public static String getStringSig(String val){
		String subString = "";
		if(val != null){
			// Same rule with a limit of 11 characters.
			if(val.length()>11)
				subString = new StringBuilder(val.substring(0, 11)).append("...").toString();
			else
				subString = val;
		}
		return subString;
	}
}
