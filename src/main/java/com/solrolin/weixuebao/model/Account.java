package com.solrolin.weixuebao.model;

/**
 * Signed-in user as the server returns it. sex is 1 for male and anything else for female; type
 * picks the account kind shown on the account screen. sessionid is filled only by the code check.
 */
public class Account {

	private int id;
	private String loginName;
	private String phone;
	private String name;
	private String headImg;
	private int sex;
	private int type;
	private String last_time;
	private String sessionid;

	public int getId() {
		return id;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getPhone() {
		return phone;
	}

	public String getName() {
		return name;
	}

	public String getHeadImg() {
		return headImg;
	}

	public int getSex() {
		return sex;
	}

	public int getType() {
		return type;
	}

	public String getLast_time() {
		return last_time;
	}

	public String getSessionid() {
		return sessionid;
	}
}
