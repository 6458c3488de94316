/*
 * Second step of password recovery: the user types a new password twice and submits it. setPw
 * checks both fields and sends a Register request built from Constant.sessionid, which
 * ForgetPwFragment stores after a successful code check before it opens this page. getResult
 * handles the reply by showing the server message and moving to LoginFragment. The two eye icons
 * share one isShow flag, so either icon switches both fields between masked and plain text.
 */
package com.solrolin.weixuebao.fragment;

import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.model.Constant;
import com.solrolin.weixuebao.model.Result;

import java.util.ArrayList;
import java.util.List;

public class FindPwFinishFragment extends WeiXueBaoBaseFragment implements
        View.OnClickListener {

    private EditText pw_et1, pw_et2;
    private ImageView eye_iv1, eye_iv2;
    /**
     * One flag serves both fields, so tapping either eye icon flips both of them together.
     */
    private boolean isShow;// 是否明文显示密码

    @Override
    protected void initView() {

        setTitleViewHidden(true);
        ((TextView) getView(R.id.title_tv))
                .setText(getResources().getString(R.string.forget_pw_title));
        getView(R.id.Left_ll).setVisibility(View.VISIBLE);
        getView(R.id.Left_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                baseactivity.back();
            }
        });
        eye_iv1 = (ImageView) getView(R.id.eye_iv1);
        eye_iv1.setOnClickListener(this);
        eye_iv2 = (ImageView) getView(R.id.eye_iv2);
        eye_iv2.setOnClickListener(this);
        pw_et1 = (EditText) getView(R.id.pw_et1);
        pw_et2 = (EditText) getView(R.id.pw_et2);
        getView(R.id.finish_tv).setOnClickListener(this);
    }

    /**
     * The checks run in order and stop at the first failure: the first field empty, then the
     * second empty, then a mismatch. For example, "abc" and "abd" get past both empty checks and
     * reach the mismatch toast. The comparison is exact, so a trailing space makes the two entries
     * differ.
     */
    private void setPw() {

        String pw1 = pw_et1.getText().toString();
        String pw2 = pw_et2.getText().toString();
        if (TextUtils.isEmpty(pw1)) {
            baseactivity.showToast("请输入密码");
        } else if (TextUtils.isEmpty(pw2)) {
            baseactivity.showToast("请输入密码");
        } else if (!pw1.equals(pw2)) {
            baseactivity.showToast("密码不一致");
        } else {
            // Posting is enabled before the request, as the other fragments here do before calling
            // getData.
            baseactivity.setPost(true);
            List<Object> list = new ArrayList<Object>();
            // The Register request is sent with the session id first and the new password second.
            list.add(Constant.sessionid);
            list.add(pw1);
            getData(Register, list, true);
        }
    }

    @Override
    protected int getViewLayoutId() {

        return R.layout.fragment_register_finish;
    }

    @Override
    public void getResult(Message msg) {

        super.getResult(msg);
        switch (msg.what) {
            case Register:
                Result<Object, Object, Object> result = (Result<Object, Object, Object>) msg.obj;
                // Any non-null reply is treated as success: the server's err_msg becomes the toast
                // and LoginFragment is added. A null reply does nothing and leaves the user on
                // this page.
                if (result != null) {
                    baseactivity.showToast(result.getErr_msg());
                    baseactivity.add(LoginFragment.class);
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.eye_iv1:
            case R.id.eye_iv2:
                // When isShow is true, both fields go back to PasswordTransformationMethod with
                // the grey eye. Otherwise both drop the transformation and show the light eye.
                if (isShow) {
                    isShow = false;
                    eye_iv1.setImageResource(R.drawable.eye_grey);
                    pw_et1.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    eye_iv2.setImageResource(R.drawable.eye_grey);
                    pw_et2.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                } else {
                    isShow = true;
                    eye_iv1.setImageResource(R.drawable.eye_light);
                    // Passing null removes the transformation, so the typed text is shown as it
                    // is.
                    pw_et1.setTransformationMethod(null);
                    eye_iv2.setImageResource(R.drawable.eye_light);
                    pw_et2.setTransformationMethod(null);
                }
                break;
            case R.id.finish_tv:
                setPw();
                break;

            default:
                break;
        }
    }

}
