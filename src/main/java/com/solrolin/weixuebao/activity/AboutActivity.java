/*
 * Shows the about screen: a back control, the app's version text, and three rows that dial the
 * service line, open the feature introduction in a browser, or open the WeChat code screen.
 * onCreate sets the title and back control, registers a LoadingFragment on the application, then
 * calls initView. initView binds the rows and ends with initData, which fills in the version text.
 * The version name is read from the package manager only when the "version" preferences file holds
 * no VERSION string.
 */
package com.solrolin.weixuebao.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.application.WeiXueBaoApplication;
import com.solrolin.weixuebao.fragment.LoadingFragment;
import com.solrolin.weixuebao.model.MyVersion;
import com.solrolin.weixuebao.util.CallPhoneUtil;

/**
 * 功能：关于微学宝
 */

public class AboutActivity extends WeiXueBaoBaseActivity {

    private SharedPreferences preferences;

    private TextView versions_tv;
    private String old_version;

    private String now_version;

    private MyVersion myVersion;//接口获取最新版本

    private PackageManager manager;
    private PackageInfo info;

    @Override
    protected void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        TextView title_tv = (TextView)findViewById( R.id.title_tv );
        title_tv.setText( this.getResources().getString( R.string.about ) );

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

        // preferences must be assigned before initData reads it, which is why initData is called
        // at the end of this method.
        preferences = getSharedPreferences( "version", Context.MODE_PRIVATE );

        versions_tv = (TextView)findViewById( R.id.versions_tv );

        //客服电话
        findViewById( R.id.call_ll ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

                CallPhoneUtil.call( AboutActivity.this, "000 00000000-000" );
            }
        } );

        //功能介绍
        findViewById( R.id.intro_ll ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Uri uri = Uri.parse( "http://www.school-app.example/intro" );
                Intent it = new Intent( Intent.ACTION_VIEW, uri );
                startActivity( it );
            }
        } );

        //微信二维码
        findViewById( R.id.code_ll ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent it = new Intent( AboutActivity.this, WeChatCodeActivity.class );
                startActivity( it );
            }
        } );

        initData();
    }

    private void initData() {
        // The package manager is queried only when no VERSION string is saved; passing 0 as the
        // flags to getPackageInfo asks for the basic package info only.
        if ( preferences.getString( "VERSION", null ) == null ) {

            manager = getPackageManager();
            try {
                info = manager.getPackageInfo( getPackageName(), 0 );
            } catch ( PackageManager.NameNotFoundException e ) {
                e.printStackTrace();
            }
            old_version = info.versionName;
        }

        // The label is the fixed prefix followed by old_version, so a versionName of 1.2.0 shows
        // as 微学宝V1.2.0.
        versions_tv.setText( "微学宝V" + old_version );
        Log.i( "info", info.versionName + "-*-*-*-*-" );
        // now_version is replaced only when the model exists and carries a non-null version
        // string.
        if ( myVersion != null ) {
            if ( myVersion.getVersion() != null ) {
                now_version = myVersion.getVersion();
            }
            if ( !old_version.equals( now_version ) ) {
            }
        }
    }

    @Override
    public void getResult( Message msg ) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void setTitleBg() {

    }

    @Override
    public int getParentId() {
        return 0;
    }

    /**
     * The back key finishes the screen and returns true, so the event is consumed and super never
     * sees it; other keys fall through to the default handling.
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
