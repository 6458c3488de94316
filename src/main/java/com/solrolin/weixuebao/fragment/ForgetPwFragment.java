/*
 * First step of password recovery: the user asks for an SMS code for a phone number and then
 * submits the phone number together with the code. getCode sends getRegisterCode. A non-null reply
 * starts countDown, a background thread that updates the button label once a second for up to 120
 * ticks. A successful verifyRegisterCode reply stores the session id in Constant and opens
 * FindPwFinishFragment with the phone number. isShow and round are written on the UI thread and
 * read by the countdown thread, which is why both are volatile.
 */
package com.solrolin.weixuebao.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.model.Account;
import com.solrolin.weixuebao.model.Constant;
import com.solrolin.weixuebao.model.Result;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 找回密码第一步
 *
 */
public class ForgetPwFragment extends WeiXueBaoBaseFragment implements
        View.OnClickListener {

    private EditText code_et, phone_et;
    private TextView getCode_tv;
    /**
     * True from a code request until onShow, hide, a refusal or a successful verification. While true, new
     * requests are refused and the countdown keeps running.
     */
    private volatile boolean isShow;// 获取验证码是否显示文字
    private volatile int round;// 第几次倒计时，旧的倒计时见到新的就停下
    /**
     * Overlay made visible while a countdown runs and hidden when the countdown ends or onShow
     * resets the form.
     */
    private View parclose;

    @Override
    protected void initView() {

        setTitleViewHidden(true);
        getView(R.id.Left_ll).setVisibility(View.VISIBLE);
        ((TextView) getView(R.id.title_tv))
                .setText(getResources().getString(R.string.forget_pw_title));
        getView(R.id.Left_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                baseactivity.back();
            }
        });
        parclose = getView(R.id.parclose);
        code_et = (EditText) getView(R.id.code_et);
        getCode_tv = (TextView) getView(R.id.getCode_tv);
        phone_et = (EditText) getView(R.id.phone_et);
        getCode_tv.setOnClickListener(this);
        getView(R.id.next_tv).setOnClickListener(this);
    }

    @Override
    protected int getViewLayoutId() {

        return R.layout.fragment_forget_pw;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.getCode_tv:
                // getCode sets isShow before any reply arrives, so a second tap while the first
                // request is still pending is refused as well.
                if (isShow) {
                    baseactivity.showToast("获取验证码不能太频繁!");
                } else {
                    getCode();
                }
                break;
            case R.id.next_tv:// 下一步
                String phone = phone_et.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    baseactivity.showToast("请输入手机号");
                    return;
                }
                String code = code_et.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    baseactivity.showToast("请输入验证码");
                    return;
                }
                // The phone number and the code are sent in that order. getResult treats any
                // non-null reply as a successful verification.
                baseactivity.setPost(true);
                List<Object> list = new ArrayList<Object>();
                list.add(phone);
                list.add(code);
                getData(verifyRegisterCode, list, true);
                break;

            default:
                break;
        }
    }

    /**
     * Each time the page is shown, both fields are cleared and the button text is restored.
     * Clearing isShow also makes a running countdown stop at its next check, within about a
     * second.
     */
    @Override
    public void onShow() {

        super.onShow();
        phone_et.setText("");
        code_et.setText("");
        isShow = false;        
        getCode_tv.setText(getResources().getString(R.string.get_code));
        parclose.setVisibility(View.GONE);
    }

    private void getCode() {

        String phone = phone_et.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            baseactivity.showToast("请输入手机号");
            return;
        }
        isShow = true;
        baseactivity.setPost(true);
        List<Object> list = new ArrayList<Object>();
        list.add(phone);
        list.add(0);
        getData(getRegisterCode, list, true);
    }

    private void countDown() {

        parclose.setVisibility(View.VISIBLE);
        // Each countdown takes its own number. For example, when round goes from 1 to 2, the
        // thread holding 1 fails mine == round at its next check and returns without touching the
        // button.
        final int mine = ++round;
        new Thread(new Runnable() {

            @Override
            public void run() {

                // Ends early once isShow turns false, for example after hide() or a successful
                // verification, or once a newer countdown has started.
                for (int i = 120; i > 0 && isShow && mine == round; i--) {
                    // The inner Runnable needs an effectively final copy of i. Because i starts at
                    // 120, the label counts down from 120 to 1.
                    final int num = i;
                    // The loop runs off the UI thread, so every label change is posted through
                    // runOnUiThread.
                    baseactivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            getCode_tv.setText("再次发送(" + num + ")");
                        }
                    });
                    try {
                        // Each tick sleeps one second, so a full countdown lasts about 120
                        // seconds. An interrupt only prints the stack trace, and the loop goes on.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (mine != round) {
                    return;// 新的倒计时接管了按钮
                }
                getCode_tv.setClickable(true);
                baseactivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        getCode_tv.setText(baseactivity.getResources().getString(
                                R.string.get_code));
                        parclose.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }

    @Override
    public void getResult(Message msg) {

        super.getResult(msg);
        switch (msg.what) {
            case getRegisterCode:// 获取验证码
                Result<Object, Object, Object> result = (Result<Object, Object, Object>) msg.obj;
                if (result != null) {
                    baseactivity.showToast(result.getErr_msg());
                    // The countdown starts only when getRegisterCode returns a non-null result.
                    countDown();
                } else {
                    // A null reply clears isShow so that the user can ask for a code again
                    // straight away.
                    isShow = false;
                }
                break;
            case verifyRegisterCode:// 验证码验证
                Result<Account, Object, Object> verifyResult = (Result<Account, Object, Object>) msg.obj;
                if (verifyResult != null) {
                    baseactivity.showToast("密码修改成功!");
                    // FindPwFinishFragment reads this stored session id and puts it first in its
                    // Register request.
                    Constant.sessionid = verifyResult.getResult().getSessionid();
                    Bundle bundle = new Bundle();
                    String phone = phone_et.getText().toString();
                    // The phone number is handed to the next page under the key "phone".
                    bundle.putString("phone", phone);
                    isShow = false;
                    baseactivity.add(FindPwFinishFragment.class, bundle);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Clearing isShow on hide ends the countdown loop at its next check. If no newer countdown has
     * started, that thread then restores the button text and hides parclose.
     */
    @Override
    public void hide() {
        super.hide();
        isShow = false;
    }
}
