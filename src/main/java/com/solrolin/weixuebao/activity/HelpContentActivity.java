/*
 * Shows one help article. onCreate reads the "id" extra that HelpActivity sets and builds the
 * parameters "Article", "show" and the id, in that order. It then sends the getHelpContent
 * request. getResult puts the returned title both in the page heading and in the title bar, and
 * renders the content as HTML. The back key and the title back button both close the screen.
 */
package com.solrolin.weixuebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.application.WeiXueBaoApplication;
import com.solrolin.weixuebao.fragment.LoadingFragment;
import com.solrolin.weixuebao.model.Help;
import com.solrolin.weixuebao.model.Result;
import com.solrolin.weixuebao.util.HttpUrl;
import com.solrolin.weixuebao.util.MxgsaTagHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助详情界面
 * @see android.app.Activity
 */
public class HelpContentActivity extends WeiXueBaoBaseActivity implements HttpUrl {
    //帮助标题
    private TextView help_title_tv;
    //帮助标题
    private TextView title_tv;
    //帮助内容
    private TextView content_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.Left_ll).setVisibility(View.VISIBLE);
        findViewById(R.id.Left_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((WeiXueBaoApplication) getApplication()).setImpl(new LoadingFragment(this));

        help_title_tv = (TextView) findViewById(R.id.help_title_tv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        content_tv = (TextView) findViewById(R.id.content_tv);
        // 获取Help传递过来的参数
        String id = getIntent().getStringExtra("id");
        // 构造参数 设置帮助内容
        List<Object> params = new ArrayList<Object>();
        // The parameters are added in this fixed order with the id last. The id is null when the
        // intent carries no "id" string extra.
        params.add("Article");
        params.add("show");
        params.add(id);
        setPost(false);
        // 访问网络获取数据
        getData(getHelpContent, params, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_content;
    }

    @Override
    public void getResult(Message msg) {
        // 检查当前标识
        switch (msg.what) {

            case getHelpContent: {
                // For this request the result's getList holds a single Help, not a list, as the
                // cast shows.
                Result<Object, Object, Help> result = (Result<Object, Object, Help>) msg.obj;
                // 检查当前数据是否为空
                if (result != null) {
                    Help help = result.getList();
                    // 检查当前数据是否为空
                    if (help != null) {
                        // 设置标题内容
                        help_title_tv.setText(help.getTitle());
                        title_tv.setText(help.getTitle());
                        content_tv.setText(help.getContent());
                        // This call replaces the plain text set on the line above with the parsed
                        // HTML. The image getter is null, so img tags are not fetched. Tags that
                        // Html does not know are passed to MxgsaTagHandler.
                        content_tv.setText(Html.fromHtml(help.getContent(), null, new MxgsaTagHandler(this)));
                    }
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void setTitleBg() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getParentId() {
        // Returns 0, the same as HelpActivity, because this screen adds no fragments.
        return 0;
    }
}
