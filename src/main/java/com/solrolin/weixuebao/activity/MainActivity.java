/*
 * The main screen, which shows SquareFragment or PersonCentreFragment in content_frame. The static
 * Constant.index decides which one each onStart shows. onStart maps -1 to PersonCentreFragment and
 * -2 to SquareFragment, and leaves any other value, such as the -3 that MyAccountActivity sets,
 * without a switch. It then resets the index to -1. onActivityResult refreshes
 * PersonCentreFragment with a returned classroom and sets isRefresh, which makes the next onStart
 * skip the switch. The back key uses the same two-second double press as LoginActivity.
 */
package com.solrolin.weixuebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.fragment.PersonCentreFragment;
import com.solrolin.weixuebao.fragment.SquareFragment;
import com.solrolin.weixuebao.model.Classroom;
import com.solrolin.weixuebao.model.Constant;

/**
 * 主界面
 *
 * @see android.app.Activity
 */
public class MainActivity extends WeiXueBaoBaseActivity {
    // 防止误触，双击推出程序
    private long mExitTime;
    //已在onActivityResult中刷新时，onStart不再切换界面
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载背景图
        setTitleBg(R.color.title_bg);
        setPost(true);
        //跳转到首页
        add(SquareFragment.class);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 999 is handled. The classroom extra is read only
        // while PersonCentreFragment is the current fragment, and it is passed along with the
        // current Constant.index.
        if (requestCode == 1 && resultCode == 999) {
            if (getOldFragment() instanceof PersonCentreFragment) {
                int index = Constant.index;
                Classroom classroom = data.getParcelableExtra("classroom");
                Log.i("info","****");
                ((PersonCentreFragment) getOldFragment()).refresh(index, classroom);
                isRefresh = true;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }


    @Override
    public void getResult(Message msg) {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //根据Constant.index决定显示的界面
        Log.i("info1", Constant.index + "index");
        // Example: after MyAccountActivity closes with index -3, neither branch runs and the
        // current fragment stays. With -2, SquareFragment is added.
        if (!isRefresh) {
            int index = Constant.index;
            if (index == -1) {
                if (getOldFragment() instanceof PersonCentreFragment) {
                    Classroom classroom = getIntent().getParcelableExtra("classroom");
                    Log.i("info","789");
                    ((PersonCentreFragment) getOldFragment()).refresh(index, classroom);
                }
                // The index is set to -3 before PersonCentreFragment is added. The reset below
                // turns it back to -1.
                Constant.index = -3;
                add(PersonCentreFragment.class);
            } else if (index == -2) {
                add(SquareFragment.class);
            }
        }

        //初始化状态
        isRefresh = false;
        // Whichever branch ran, a PersonCentreFragment on screen gets setMsg.
        if (getOldFragment() instanceof PersonCentreFragment) {
            ((PersonCentreFragment) getOldFragment()).setMsg();
        }
        // The reset to -1 means the next onStart shows PersonCentreFragment unless another screen
        // changes Constant.index first.
        Constant.index = -1;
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
        // 退出程序
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press, or any press more than 2000 ms after the last toast, only shows the
            // toast and resets the timer. A press within 2000 ms ends the application.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                getBaseApplication().onTerminate();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
