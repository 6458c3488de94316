/*
 * Signs the user in either with a phone number and password or through QQ via ShareSDK. On success
 * it stores the account and opens the main screen. Clicks arrive in onClick: phone login checks
 * both fields and then requests Login through getData, while QQ login calls authorize, whose
 * onComplete callback sends QQ_LOGIN or WC_LOGIN with the profile data. Replies come back in
 * getResult, keyed by msg.what. Each successful branch sets Constant.account and
 * Constant.sessionid, rewrites the "wxb" preferences for the login method just used, starts
 * MainActivity and finishes the host activity.
 */
package com.solrolin.weixuebao.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.activity.MainActivity;
import com.solrolin.weixuebao.model.Account;
import com.solrolin.weixuebao.model.Constant;
import com.solrolin.weixuebao.model.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginFragment extends WeiXueBaoBaseFragment implements View.OnClickListener,PlatformActionListener{
	private EditText phone_et,pw_et;
	/**
	 * Filled in by login() and read again in getResult, so the saved credentials are the ones that
	 * were sent.
	 */
	private String phone,pw;
	private boolean isLogin=false;
	private SharedPreferences preferences;
	/**
	 * Set in onComplete and written to preferences later in getResult, so it has to outlast the
	 * request in between.
	 */
	private String openid;
	/**
	 * Set by authorize before the platform call; onComplete reads it to choose the QQ or WeChat
	 * request, so authorize must run first.
	 */
	private String type;
	@Override
	protected void initView() {
		setTitleViewHidden(true);
		phone_et=(EditText)getView(R.id.phone_et);
		pw_et=(EditText)getView(R.id.pw_et);
		getView(R.id.login_tv).setOnClickListener(this);
		getView(R.id.forget_pw_tv).setOnClickListener(this);
		getView(R.id.register_tv).setOnClickListener(this);
		getView(R.id.QQ_login_iv).setOnClickListener(this);
		getView(R.id.weChat_login_iv).setOnClickListener(this);
		// Private "wxb" store holding the saved phone, password and third-party openids.
		preferences=baseactivity.getSharedPreferences("wxb", Context.MODE_PRIVATE);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_login;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.login_tv:
			// Phone login only runs while isLogin is false.
			if(!isLogin){
				login();
			}
			break;
		case R.id.forget_pw_tv:
			baseactivity.add(ForgetPwFragment.class);
			break;
		case R.id.register_tv:
			baseactivity.add(RegisterFragment.class);
			break;
		case R.id.QQ_login_iv:
			authorize(new QQ(baseactivity), true);
			break;	
		case R.id.weChat_login_iv:
			baseactivity.showToast("此功能暂未开通!");
			break;	
		}
	}
	 private void authorize(Platform plat,boolean isRemove) {
			if (plat == null) {
				return;
			}
			// Wechat gets "2" and every other platform gets "1"; onComplete treats anything other
			// than "1" as WeChat.
			if(plat.getName().equals(Wechat.NAME)){
				type="2";
			}else{
				type="1";
			}

			plat.setPlatformActionListener(this);
			// true不使用SSO授权，false使用SSO授权
			plat.SSOSetting(false);
			// Asks the platform for the signed-in user's profile; the answer reaches onComplete,
			// onError or onCancel on this fragment, which was set as listener just above.
			plat.showUser(null);
		}
	 @Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case Login:
			Result<Account, Object, Object> result = (Result<Account, Object, Object>) msg.obj;
			if (result != null) {
				Account account = result.getResult();
				if (account != null) {
					// Account and session are kept in static fields, so other screens can read
					// them after this activity finishes.
					Constant.account = account;
					Constant.sessionid=result.getSessionid();
					//用户名，密码
					preferences.edit().putString("user", phone).commit();
					preferences.edit().putString("pwd", pw).commit();
					//qq_openid
					preferences.edit().putString("qq_openid", "").commit();
					Intent intent = new Intent(baseactivity,
							MainActivity.class);
					Constant.index = -2;
					baseactivity.startActivity(intent);
					// Finishing removes the login screen from the back stack, so Back from
					// MainActivity does not return here.
					baseactivity.finish();
				}
			}
			break;
		case QQ_LOGIN://qq
			Result<Account, Object, Object> result_qq = (Result<Account, Object, Object>) msg.obj;
			if (result_qq != null) {
				Account account = result_qq.getResult();
				if (account != null) {
					Constant.account = account;
					Constant.sessionid=result_qq.getSessionid();
					// Phone credentials and the WeChat openid are blanked, so only the QQ openid
					// stays stored.
					preferences.edit().putString("user", "").commit();
					preferences.edit().putString("pwd", "").commit();
					//qq_openid
					preferences.edit().putString("qq_openid", openid).commit();
					preferences.edit().putString("wc_openid", "").commit();
					Intent intent = new Intent(baseactivity,
							MainActivity.class);
					Constant.index = -2;
					baseactivity.startActivity(intent);
					baseactivity.finish();
				}
			}
			break;
		case WC_LOGIN://wx
			Result<Account, Object, Object> result_wx = (Result<Account, Object, Object>) msg.obj;
			if (result_wx != null) {
				Account account = result_wx.getResult();
				if (account != null) {
					Constant.account = account;
					Constant.sessionid=result_wx.getSessionid();
					// The WeChat branch mirrors the QQ one, keeping only wc_openid.
					preferences.edit().putString("user", "").commit();
					preferences.edit().putString("pwd", "").commit();
					//qq_openid
					preferences.edit().putString("qq_openid", "").commit();
					preferences.edit().putString("wc_openid", openid).commit();
					Intent intent = new Intent(baseactivity,
							MainActivity.class);
					Constant.index = -2;
					baseactivity.startActivity(intent);
					baseactivity.finish();
				}
			}
			break;
		}
	}
	private void login(){
		phone=phone_et.getText().toString();
		pw=pw_et.getText().toString();
		if(TextUtils.isEmpty(phone)){
			baseactivity.showToast(getResources().getString(R.string.login_hint));
		}else if(TextUtils.isEmpty(pw)){
			baseactivity.showToast(getResources().getString(R.string.pw_hint));
		}else{
			// The order of the list is the order getData receives: phone first, then password.
			List<Object> list=new ArrayList<Object>();
			list.add(phone);
			list.add(pw);
			getData(Login, list, true);
		}
	}
	@Override
	public void onCancel(Platform platform, int action) {
		
	}

	@Override
	public void onComplete(Platform plat, int status, HashMap<String, Object> res) {
		// Only the user-info action is handled; any other action completing does nothing.
		if (status == Platform.ACTION_USER_INFOR) {
			if(type.equals("1")){
				// The QQ openid comes from the platform's stored user id, not from the res map.
				openid=plat.getDb().getUserId();
				baseactivity.setPost(true);
				List<Object> list=new ArrayList<Object>();
				list.add("qq");//第三方类型
				list.add(openid);//第三方id
				list.add(res.get("nickname"));//昵称
				list.add(res.get("figureurl_qq_2"));//头像
				// Gender is sent as 1 when the value is "男" and as 0 otherwise, so "女" gives 0.
				list.add(res.get("gender").equals("男")?1:0);//性别
				getData(QQ_LOGIN, list, true);
			}else{
				//用户唯一标识 
				openid = res.get("openid").toString();
				baseactivity.setPost(true);
				List<Object> list=new ArrayList<Object>();
				list.add("wx");//第三方类型
				list.add(openid);//第三方id
				list.add(res.get("nickname"));//昵称
				list.add(res.get("figureurl_qq_2"));//头像
				list.add(res.get("gender").equals("男")?1:0);//性别
				getData(WC_LOGIN, list, true);
			}
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// runOnUiThread makes the toast appear on the main thread, whichever thread delivers
		// onError.
		baseactivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				baseactivity.showToast("授权失败");
			}
		});
	}

	
}
