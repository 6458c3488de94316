/*
 * Hosts the login flow in content_frame and starts it with LoginFragment. The back key is handled
 * here. On LoginFragment it follows a two-second double-press rule to end the application, and on
 * any other fragment it steps back with back().
 */
package com.solrolin.weixuebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.application.WeiXueBaoApplication;
import com.solrolin.weixuebao.fragment.LoadingFragment;
import com.solrolin.weixuebao.fragment.LoginFragment;

/**
 * 登录界面
 * @see android.app.Activity
 */
public class LoginActivity extends WeiXueBaoBaseActivity {
    /**
     * Holds the time of the last back press that showed the toast. It starts at 0, so the first
     * press is always more than 2000 ms later and shows the toast.
     */
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleBg(R.color.title_bg);
        //加载动画
        ((WeiXueBaoApplication) getApplication()).setImpl(new LoadingFragment(this));

        setPost(true);
        add(LoginFragment.class);
        //添加Fragment界面
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void getResult(Message msg) {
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
        //返回键处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getOldFragment() instanceof LoginFragment) {
                //判断当前的Fragment是不是登录的Fragment
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    //两秒内再按一次退出
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();

                } else {
                    // A second press within 2000 ms of the toast, for example 1500 ms later, ends
                    // the application through onTerminate.
                    getBaseApplication().onTerminate();

                }
            } else {
                //返回
                back();
            }
            // The key is consumed in every branch, so the super class never handles back here.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
