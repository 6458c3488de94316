package com.solrolin.weixuebao.util;

/**
 * Request flags shared by ParseUitl. Each value selects the parameters, URL and parse type in its
 * switches, so the values must stay distinct.
 */
public interface HttpUrl {

	public final int Login=1;//登陆
	
	public final int getChoicenessClass=2;//首页课程精选
	public final int statistical_data=3;//获取统计数据
	
	public final int get_my_Classroom=4;//获取教室列表
	public final int Edit_Profile=5;//修改个人资料
	public final int deleteClassroom=6;//删除场景
	public final int getClassroom=7;//获取场景
	
	public final int CreateClassroom=8;//创建场景的1步
	public final int CreateClassroomBg=9;//创建场景的2步，点背景和音乐
	public final int CreateClassroomMP3=10;//创建场景的3步，点背景和音乐
	
	public final int getNewsList=11;//获取产品类型
	public final int getNewsDetails=12;//获取新闻详情
	public final int Register=13;//注册
	public final int feedback=14;//反馈
	
	public final int getRegisterCode=15;//验证码
	public final int verifyRegisterCode=16;//验证验证码
	public final int getHelps=17;//获取帮助列表
	public final int getHelpContent=18;//获取内容
	public final int exit=19;//退出
	
	public final int Uploads=20;//上传文件东西
	public final int getAgreement=21;//获取协议
	public final int update=22;//获取更新内容
	/**
	 * QQ_LOGIN and WC_LOGIN share one endpoint and one parameter layout.
	 */
	public final int QQ_LOGIN=23;
	
	public final int getOpenId=24;
	public final int WC_LOGIN=25;
	
}
