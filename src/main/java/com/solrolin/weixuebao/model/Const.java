/*
 * Shared string keys, login type codes, address prefixes and integer action codes. Each address
 * prefix ends in a separator, so a path or id is appended directly.
 */
package com.solrolin.weixuebao.model;

public class Const {
	public static final String VERSION = "VERSION";
	public static final String USER = "user";
	public static final String PWD = "pwd";
	public static final String Url = "http://www.learning-app.example/v-";
	public static final String ImageUrl = "http://img.learning-app.example/Uploads/";
	public static final String new_image_Url = "http://bbs.learning-app.example/data/attachment/forum/";
	public static final String WC_OPENID = "wc_openid";
	public static final String QQ_OPENID = "qq_openid";
	/**
	 * Login types are strings, separate from the integer codes below.
	 */
	public static final String WECHAT_LOGIN = "2";
	public static final String QQ_LOGIN = "1";

	/**
	 * Codes 0 to 8 are consecutive and distinct, so they can serve as switch labels or list
	 * positions.
	 */
	public static final int WECHAT_GROUP = 0;
	public static final int WECHAT = 1;
	public static final int QZONE = 2;
	public static final int QQ = 3;
	public static final int SINA = 4;
	public static final int EDIT = 5;
	public static final int COPY = 6;
	public static final int TITLE = 7;
	public static final int DELETE = 8;
}
