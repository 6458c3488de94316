/*
 * Page with a fixed title, a back button and a save button. Saving decodes R.drawable.wechat_code
 * and writes it through ShareUtil.saveMyBitmap as "code.jpeg" in the directory that
 * ShareUtil.getSave returns. It then shows a toast chosen by the boolean that call returns.
 */
package com.solrolin.weixuebao.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.application.WeiXueBaoApplication;
import com.solrolin.weixuebao.fragment.LoadingFragment;
import com.solrolin.weixuebao.util.ShareUtil;

import java.io.File;

public class WeChatCodeActivity extends WeiXueBaoBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView)findViewById(R.id.title_tv)).setText("微学宝公众号");
        findViewById(R.id.Left_ll).setVisibility(View.VISIBLE);
        findViewById(R.id.Left_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((WeiXueBaoApplication) getApplication())
                .setImpl(new LoadingFragment(this));
        initView();
    }

    private void initView(){
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name is fixed, so every save writes to the same path in the save
                // directory.
                String path=ShareUtil.getSave(WeChatCodeActivity.this)+ File.separator+"code"+"."+"jpeg";
                // The image is decoded from the app's resources on each click, not taken from the
                // screen.
                Bitmap bitmap= BitmapFactory.decodeResource(getResources(),R.drawable.wechat_code);
                if (ShareUtil.saveMyBitmap(bitmap, path,WeChatCodeActivity.this)) {
                    showToast("保存成功");
                }else{
                    showToast("保存失败");
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wechat_code;
    }

    /**
     * This screen sends no requests, so there is no reply to handle.
     */
    @Override
    public void getResult(Message msg) {

    }

    @Override
    public void setTitleBg() {

    }

    @Override
    public int getParentId() {
        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result=true;
        // Back only closes this page; unlike StartActivity, there is no fragment stack or
        // double-press check.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            finish();
        }else {
            result=super.onKeyDown(keyCode,event);
        }
        return result;
    }
}
