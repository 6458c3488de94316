package com.solrolin.weixuebao.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtil {
	/**
	 * Turns a count of seconds into mm:ss or hh:mm:ss. For example, "125" gives "02:05" and "3725"
	 * gives "01:02:05". Zero or less gives "00:00". From 100 hours up the result is "99:59:59".
	 * Non-numeric text throws NumberFormatException.
	 */
	public static String getTime(String str) {
		long longValue = Long.parseLong(str);
		long l = longValue / 60;
		long l2;
		if (longValue <= 0) {
			return "00:00";
		} else {
			if (l < 60) {
				l2 = longValue % 60;
				return unitFormat((int) l) + ":" + unitFormat((int) l2);
			} else {
				long h = l / 60;
				if (h > 99) {
					return "99:59:59";
				} else {
					l %= 60;
					l2 = (longValue - h * 3600 - l * 60);
					return unitFormat((int) h) + ":" + unitFormat((int) l) + ":" + unitFormat((int) l2);
				}
			}
		}

	}

	/**
	 * Pads 0 to 9 to two digits. Negative values and values of 10 or more are left as they are.
	 */
	public static String unitFormat(int i) {
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}

	/**
	 * str is epoch millis, formatted in the default time zone, as in the three methods below.
	 */
	public static String getDate(String str) {
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
		String hms = formatter.format(Long.parseLong(str));
		return hms;
	
	}
	
	public static String getDateT(String str) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String hms = formatter.format(Long.parseLong(str));
		return hms;
	
	}
	
	/**
	 * 获取年月日
	 */
	public static String getDateY(String str) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String hms = formatter.format(Long.parseLong(str));
		return hms;
	
	}
	
	
	/**
	 * 获取时分
	 */
	public static String getDateH(String str) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		String hms = formatter.format(Long.parseLong(str));
		return hms;
	
	}
	
	/**
	 * On a parse failure the calendar keeps the current time, so that time is returned.
	 */
	public static long getTimes(String date) {
		Calendar c = Calendar.getInstance();
		try {
		  c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date));
		} catch(ParseException e) {
		  e.printStackTrace();
		}
		return c.getTimeInMillis();
	}
	
	public static String getStandardDate(String str) {
		StringBuffer sb = new StringBuffer();
		long t = Long.parseLong(str);
		long time = System.currentTimeMillis() -t;
		Log.i("time", time+"::");

		// Each unit is rounded up. For example, 90,000 ms gives mill 90 and minute 2, so the text
		// is "2分钟前". Any elapsed time over one full day shows the date instead.
		long mill = (long) Math.ceil(time / 1000F);//秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0F);// 分钟前
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0F);// 小时
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0F);// 天前

		if (day - 1 > 0) {
			sb.append(getDate(str));
		} else if (hour - 1 > 0) {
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
		} else if (mill - 1 > 0) {
			if (mill == 60) {
				sb.append("1分钟前");
			} else {
				sb.append(mill + "秒前");
			}
		} else {
			sb.append("刚刚");
		}

		return sb.toString();
	}
}
