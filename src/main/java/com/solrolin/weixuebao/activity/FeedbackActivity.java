/*
 * Collects an email address and a suggestion and submits them as a feedback request. Tapping
 * login_tv runs feedback, which checks the fields in order and shows a toast for the first problem
 * found. Only when every check passes does it call getData with the email first and the content
 * second. A reply with the feedback code shows a success toast, opens FeedbackFinishActivity and
 * closes this screen.
 */
package com.solrolin.weixuebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrolin.framework.PatternUtil;
import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.application.WeiXueBaoApplication;
import com.solrolin.weixuebao.fragment.LoadingFragment;
import com.solrolin.weixuebao.util.HttpUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：意见反馈页面
 * 填写信息，上传意见反馈
 */

public class FeedbackActivity extends WeiXueBaoBaseActivity implements HttpUrl {
    private EditText email_et, content_et;

    @Override
    protected void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        TextView title_tv = (TextView)findViewById( R.id.title_tv );
        title_tv.setText( this.getResources().getString( R.string.feedback ) );

        findViewById( R.id.Left_ll ).setVisibility( View.VISIBLE );
        findViewById( R.id.Left_ll ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        } );

        WeiXueBaoApplication application = (WeiXueBaoApplication)getApplication();
        LoadingFragment impl = new LoadingFragment( this );
        application.setImpl( impl );

        initView();

    }

    protected void initView() {
        email_et = (EditText)findViewById( R.id.email_et );
        content_et = (EditText)findViewById( R.id.content_et );

        findViewById( R.id.login_tv ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                feedback();
            }
        } );
    }

    private void feedback() {

        // This runs before validation, so it is applied even when a check fails and no request is
        // sent.
        setPost( true );

        String email   = email_et.getText().toString();
        String content = content_et.getText().toString();

        // The checks run as empty email, then email format, then empty content. Whitespace-only
        // content is not empty to TextUtils.isEmpty and passes.
        if ( TextUtils.isEmpty( email ) ) {
            showToast( "请输入您的邮箱" );
        } else if ( !PatternUtil.isEmail( email ) ) {
            showToast( "请输入有效邮箱" );
        } else if ( TextUtils.isEmpty( content ) ) {
            showToast( "请输入您的建议" );
        } else {
            List<Object> list = new ArrayList<>();
            list.add( email );
            list.add( content );
            getData( feedback, list, true );
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void getResult( Message msg ) {

        // msg.obj is not inspected here; any message carrying the feedback code is treated as
        // success.
        switch( msg.what ) {
            case feedback:
                showToast( "提交成功" );

                Intent it = new Intent( this, FeedbackFinishActivity.class );
                startActivity( it );
                // Finishing means that backing out of the confirmation screen does not return to
                // the filled form.
                finish();
                break;
        }
    }

    @Override
    public void setTitleBg() {

    }

    @Override
    public int getParentId() {
        return 0;
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {

            finish();
            return true;
        }
        return super.onKeyDown( keyCode, event );
    }
}
