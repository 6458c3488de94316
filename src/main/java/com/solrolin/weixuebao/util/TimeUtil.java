/*
 * Formats numeric strings as clock durations, calendar dates and relative "ago" text, and parses
 * date text back to milliseconds. getTime reads seconds. The date helpers read epoch milliseconds
 * in the default time zone. getStandardDate falls back to the month-day format for anything more
 * than a day old.
 */
package com.solrolin.weixuebao.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtil {
	/**
	 * Non-numeric or null input throws NumberFormatException from parseLong. Zero or less gives
	 * 00:00, and under an hour gives mm:ss (125 gives 02:05). Longer times give hh:mm:ss (3725
	 * gives 01:02:05), capped at 99:59:59 once hours pass 99, as happens at 360000 seconds, which
	 * is 100 hours.
	 */
	public static String getTime(String str) {
		long totalSeconds = Long.parseLong(str);
		long minutes = totalSeconds / 60;
		long seconds;
		if (totalSeconds <= 0) {
			return "00:00";
		} else {
			if (minutes < 60) {
				seconds = totalSeconds % 60;
				return unitFormat((int) minutes) + ":" + unitFormat((int) seconds);
			} else {
				long h = minutes / 60;
				if (h > 99) {
					return "99:59:59";
				} else {
					minutes %= 60;
					seconds = (totalSeconds - h * 3600 - minutes * 60);
					return unitFormat((int) h) + ":" + unitFormat((int) minutes) + ":" + unitFormat((int) seconds);
				}
			}
		}

	}

	public static String unitFormat(int i) {
		String retStr = null;
		// Only 0 to 9 are padded to two digits; negatives and larger values are left as they are,
		// so -3 stays -3.
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}

	public static String getDate(String str) {
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
		return formatter.format(Long.parseLong(str));
	
	}
	
	public static String getDateT(String str) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(Long.parseLong(str));
	
	}
	
	/**
	 * 获取年月日
	 */
	public static String getDateY(String str) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(Long.parseLong(str));
	
	}
	
	
	/**
	 * 获取时分
	 */
	public static String getDateH(String str) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		return formatter.format(Long.parseLong(str));
	
	}
	
	public static long getTimes(String date) {
		Calendar c = Calendar.getInstance();
		try {
		  // On a parse failure the calendar keeps its current time, so the method returns the
		  // present moment rather than failing.
		  c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date));
		} catch(ParseException e) {
		  e.printStackTrace();
		}
		return c.getTimeInMillis();
	}
	
	public static String getStandardDate(String str) {
		StringBuffer sb = new StringBuffer();
		long then = Long.parseLong(str);
		// A future time makes elapsed negative. Every unit then rounds to zero or below, and the
		// text is 刚刚.
		long elapsed = System.currentTimeMillis() -then;
		Log.i("time", elapsed+"::");

		// Each unit is rounded up. For example, 90,000 ms gives second 90 and minute 2, so the text
		// is "2分钟前". Any elapsed time over one full day shows the date instead.
		long second = (long) Math.ceil(elapsed / 1000F);//秒前
		long minute = (long) Math.ceil(elapsed / 60 / 1000.0F);// 分钟前
		long hour = (long) Math.ceil(elapsed / 60 / 60 / 1000.0F);// 小时
		long day = (long) Math.ceil(elapsed / 24 / 60 / 60 / 1000.0F);// 天前

		if (day - 1 > 0) {
			sb.append(getDate(str));
		} else if (hour - 1 > 0) {
			// hour reaches 24 only when the elapsed time is close to a full day while day is still
			// 1, so that case reads 1天前.
			if (hour >= 24) {
				sb.append("1天前");
			} else {
				sb.append(hour + "小时前");
			}
		} else if (minute - 1 > 0) {
			if (minute == 60) {
				sb.append("1小时前");
			} else {
				sb.append(minute + "分钟前");
			}
		} else if (second - 1 > 0) {
			if (second == 60) {
				sb.append("1分钟前");
			} else {
				sb.append(second + "秒前");
			}
		} else {
			sb.append("刚刚");
		}

		return sb.toString();
	}
}
