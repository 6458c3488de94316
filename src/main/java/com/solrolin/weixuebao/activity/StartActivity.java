/*
 * Splash screen that picks the app's first screen. A background thread waits three seconds. It
 * then reads the "wxb" preferences on the UI thread and sends one sign-in request through getData.
 * getResult receives the reply and opens MainActivity when the reply carries an Account, or
 * LoginActivity otherwise. With no stored credentials or open ids, LoginActivity opens without any
 * request.
 */
package com.solrolin.weixuebao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.application.WeiXueBaoApplication;
import com.solrolin.weixuebao.fragment.LoadingFragment;
import com.solrolin.weixuebao.fragment.LoginFragment;
import com.solrolin.weixuebao.model.Account;
import com.solrolin.weixuebao.model.Constant;
import com.solrolin.weixuebao.model.Result;
import com.solrolin.weixuebao.util.HttpUrl;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends WeiXueBaoBaseActivity implements
        HttpUrl {

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always lands in the toast branch of onKeyDown.
     */
    private long mExitTime;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setTitleBg(R.color.title_bg);
        ((WeiXueBaoApplication) getApplication())
                .setImpl(new LoadingFragment(this));
        setPost(true);
        // Private preferences file from which the keys "user", "pwd", "qq_openid" and "wc_openid"
        // are read below.
        preferences = getSharedPreferences("wxb", MODE_PRIVATE);
        // After the splash delay, try stored credentials, then QQ, then WeChat, else go to login
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The wait runs off the UI thread so the splash layout stays on screen; if the
                    // thread is interrupted, only the stack trace is printed and no screen is
                    // opened.
                    Thread.sleep(3000);
                    // Reading preferences, starting activities and sending requests are all posted
                    // back to the UI thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (preferences != null) {
                                String phone = preferences.getString("user",
                                        null);
                                String password = preferences.getString("pwd",
                                        null);
                                // Phone and password take priority; TextUtils.isEmpty treats null
                                // and "" alike, so a missing key or a blank value both fall
                                // through to the QQ check.
                                if (!TextUtils.isEmpty(phone)
                                        && !TextUtils.isEmpty(password)) {
                                    login(phone, password);
                                } else {
                                    String QQ_OpenId=preferences.getString("qq_openid",null);
                                    if (!TextUtils.isEmpty(QQ_OpenId)) {
                                        setPost(true);
                                        List<Object> list = new ArrayList<>();
                                        list.add("qq");
                                        list.add(QQ_OpenId);
                                        // The request list is the platform tag "qq" followed by
                                        // the open id; the reply arrives in getResult under
                                        // QQ_LOGIN.
                                        getData(QQ_LOGIN, list, false);
                                    }else {
                                        String WC_OpenId=preferences.getString("wc_openid",null);
                                        if (!TextUtils.isEmpty(WC_OpenId)){
                                            setPost(true);
                                            List<Object> list=new ArrayList<>();
                                            list.add("wx");
                                            list.add(WC_OpenId);
                                            // Same shape as the QQ request, with tag "wx"; the
                                            // reply is handled under WC_LOGIN.
                                            getData(WC_LOGIN,list,false);
                                        }else {
                                            Intent intent = new Intent(
                                                    StartActivity.this,
                                                    LoginActivity.class);
                                            startActivity(intent);
                                            finish();

                                        }
                                    }
                                }
                            } else {
                                Intent intent = new Intent(StartActivity.this,
                                        LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Sends the stored phone and password, in that order, as the Login request; its reply is
     * matched by the Login case in getResult.
     */
    private void login(String phone, String pw) {
        List<Object> list = new ArrayList<Object>();
        list.add(phone);
        list.add(pw);
        getData(Login, list, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    public void getResult(Message msg) {
        // msg.what is compared with the same constants that onCreate and login pass to getData, so
        // each case handles one of the three sign-in kinds.
        switch (msg.what) {
            case Login:
                Result<Account, Object, Object> result = (Result<Account, Object, Object>) msg.obj;
                if (result != null) {
                    Account account = result.getResult();
                    if (account != null) {
                        // The account and session id go into static Constant fields, so they
                        // outlive this activity; the three cases differ only in which constant
                        // they match.
                        Constant.account = account;
                        Constant.sessionid = result.getSessionid();
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        // Calling finish here makes isFinishing true, which skips the fallback
                        // below.
                        finish();
                    }
                }
                break;
            case QQ_LOGIN:
                Result<Account, Object, Object> result_qq = (Result<Account, Object, Object>) msg.obj;
                if (result_qq != null) {
                    Account account = result_qq.getResult();
                    if (account != null) {
                        Constant.account = account;
                        Constant.sessionid = result_qq.getSessionid();
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

                break;
            case WC_LOGIN:
                Result<Account,Object,Object> result_wx=(Result<Account, Object, Object>) msg.obj;
                if (result_wx!=null){
                    Account account=result_wx.getResult();
                    if (account!=null){
                        Constant.account=account;
                        Constant.sessionid=result_wx.getSessionid();
                        Intent intent=new Intent(this,MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            default:
                break;
        }
        // the saved sign-in no longer works: the login form
        if (!isFinishing()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void setTitleBg() {

    }

    @Override
    public int getParentId() {
        return R.id.content_frame;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Exit handling applies only when no fragment is on top or the top one is the login
            // form; any other fragment is popped by back().
            if (getOldFragment() == null || getOldFragment() instanceof LoginFragment) {
                // For example, a press at 10000 ms shows the toast and stores 10000; a press at
                // 11500 ms gives 1500, not over 2000, and exits; a press at 12500 ms instead gives
                // 2500 and shows the toast again.
                if (System.currentTimeMillis() - mExitTime > 2000l) {// 2秒内再次按下返回键，应用程序退出
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    getBaseApplication().exitApp();
                }
            } else {
                back();
            }

        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
