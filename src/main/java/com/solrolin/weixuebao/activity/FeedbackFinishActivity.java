/*
 * Shows a fixed confirmation screen after feedback is sent, under the same title as the feedback
 * form. Both the back control and the back key simply finish it. FeedbackActivity finishes itself
 * when it opens this screen, so leaving here returns to the screen that was open before the form.
 */
package com.solrolin.weixuebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.application.WeiXueBaoApplication;
import com.solrolin.weixuebao.fragment.LoadingFragment;

/**
 * 功能：意见反馈提交完成页面
 */

public class FeedbackFinishActivity extends WeiXueBaoBaseActivity {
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

    /**
     * Nothing is bound here because the confirmation layout needs no listeners.
     */
    protected void initView() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback_finish;
    }

    /**
     * No request is sent from this screen, so there is no reply to handle.
     */
    @Override
    public void getResult( Message msg ) {

    }

    @Override
    public void setTitleBg() {

    }

    @Override
    public int getParentId() {
        return 0;
    }

    /**
     * The back key is consumed, so super never sees it; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {

            finish();
            return true;
        }
        return super.onKeyDown( keyCode, event );
    }
}
