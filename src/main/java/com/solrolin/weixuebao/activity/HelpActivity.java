/*
 * Shows the help topics fetched from the server as a list, and opens the detail screen for the
 * topic the user taps. onCreate wires the title back button and installs a LoadingFragment on the
 * application. It then binds a HelpAdapter to the list field and sends the getHelps request. The
 * reply arrives in getResult, which refills that same list and tells the adapter to redraw. A tap
 * passes the tapped entry's id, as the "id" extra, to HelpContentActivity.
 */
package com.solrolin.weixuebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.adapter.HelpAdapter;
import com.solrolin.weixuebao.application.WeiXueBaoApplication;
import com.solrolin.weixuebao.fragment.LoadingFragment;
import com.solrolin.weixuebao.model.Help;
import com.solrolin.weixuebao.model.Result;
import com.solrolin.weixuebao.util.HttpUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助中心
 * @see android.app.Activity
 */
public class HelpActivity extends WeiXueBaoBaseActivity implements HttpUrl {
    //帮助列表展示
    private ListView listView;

    /**
     * The adapter is built on this exact list instance, so getResult changes it in place with
     * clear and addAll instead of assigning a new list.
     */
    private List<Help> list = new ArrayList<Help>();
    //适配器
    private HelpAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((TextView) findViewById(R.id.title_tv)).setText("帮助中心");
        findViewById(R.id.Left_ll).setVisibility(View.VISIBLE);
        findViewById(R.id.Left_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((WeiXueBaoApplication) getApplication()).setImpl(new LoadingFragment(this));

        listView = (ListView) findViewById(R.id.help_listView);
        adapter = new HelpAdapter(list, this);
        listView.setAdapter(adapter);

        // The adapter already exists at this point, so getResult can call notifyDataSetChanged on
        // it when the reply comes back.
        getHelps(); //获得数据
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into the list the adapter shows; a null entry
                // makes the tap do nothing.
                Help help = list.get(position);
                // 检查当前数据不能为空
                if (help != null) {
                    Intent intent = new Intent(HelpActivity.this,
                            HelpContentActivity.class);
                    intent.putExtra("id", help.getId());
                    startActivity(intent);
                }
            }
        });
    }

    private void getHelps() {
        setPost(false);
        // The getHelps argument is the request code from HttpUrl, the same value getResult
        // switches on, and null is passed in place of a parameter list.
        getData(getHelps, null, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    public void getResult(Message msg) {
        switch (msg.what) {

            case getHelps: {
                // A null result leaves the current list as it is. A result whose list is null
                // empties it, because the list is cleared and then filled from an empty list.
                Result<Object, Object, List<Help>> result_help_list = (Result<Object, Object, List<Help>>) msg.obj;
                // 检查当前数据是否为空
                if (result_help_list != null) {
                    List<Help> helpList = result_help_list.getList();
                    // 检查数据是否为空
                    if (helpList == null) {
                        helpList = new ArrayList<Help>();
                    }
                    list.clear();
                    list.addAll(helpList);
                    adapter.notifyDataSetChanged();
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
    public int getParentId() {
        // Returns 0, unlike LoginActivity and MainActivity, which return content_frame and put
        // fragments into it with add.
        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //退出调用
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key closes this screen directly, the same as the title back button.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
