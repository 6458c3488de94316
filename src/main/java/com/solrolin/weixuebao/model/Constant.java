/*
 * Process-wide mutable statics; the base fragment's dispose handler sets account to null.
 */
package com.solrolin.weixuebao.model;

import com.solrolin.weixuebao.activity.MainActivity;

public class Constant {
	public static Account account;
	public static MainActivity activity;
	public static String sessionid;
	public static int index = -3;
}
