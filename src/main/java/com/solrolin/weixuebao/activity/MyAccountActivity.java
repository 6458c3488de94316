/*
 * The account page. It shows the avatar, name, account type and last login time from
 * Constant.account, plus the app version and whether a newer one exists. It also opens the about,
 * feedback, edit, help and share screens and handles logout. onCreate sends the update request,
 * and getResult stores the returned MyVersion and runs initData to compare versions and enable the
 * update row. Logout goes through ExitDialog and then the exit request, whose reply blanks the
 * stored login in the "wxb" preferences, nulls Constant.account and opens LoginActivity. Leaving
 * through back sets Constant.index to -3, which makes MainActivity.onStart keep its current
 * fragment.
 */
package com.solrolin.weixuebao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.application.WeiXueBaoApplication;
import com.solrolin.weixuebao.dialog.ExitDialog;
import com.solrolin.weixuebao.dialog.UpdataDialog;
import com.solrolin.weixuebao.fragment.LoadingFragment;
import com.solrolin.weixuebao.model.Const;
import com.solrolin.weixuebao.model.Constant;
import com.solrolin.weixuebao.model.MyVersion;
import com.solrolin.weixuebao.model.Result;
import com.solrolin.weixuebao.popupwindows.SharePopupWindows;
import com.solrolin.weixuebao.util.HttpUrl;
import com.solrolin.weixuebao.util.ShareUtil;
import com.solrolin.weixuebao.view.CircleImageView;

import java.io.File;

/**
 * 我的账户
 * @see android.app.Activity
 */
public class MyAccountActivity extends WeiXueBaoBaseActivity implements HttpUrl {
    //版本号
    private TextView versions_tv;
    //版本更新
    private TextView update_tv;
    //用户姓名
    private TextView name_tv;
    //账户类别
    private TextView my_account_tv;
    //用户头像
    private CircleImageView avatar_iv;
    //最后登录时间
    private TextView login_time_tv;
    //更新线性控件
    private View update_ll;

    /**
     * The "wxb" preferences hold the login keys user, pwd, wc_openid and qq_openid, and are also
     * checked for a "VERSION" entry.
     */
    private SharedPreferences preferences;

    private PackageInfo info;

    private PackageManager manager;

    /**
     * This field stays null until the update request returns, so the
     * about screen and update dialog can receive null.
     */
    private MyVersion myVersion;
    //当前版本号
    private String old_version;
    //最新版本号
    private String now_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((TextView) findViewById(R.id.title_tv)).setText("我的账户");
        findViewById(R.id.Left_ll).setVisibility(View.VISIBLE);
        findViewById(R.id.Left_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting -3 before finishing tells MainActivity.onStart not to switch fragments.
                Constant.index = -3;
                finish();
            }
        });

        ((WeiXueBaoApplication) getApplication()).setImpl(new LoadingFragment(this));

        preferences = this.getSharedPreferences("wxb",
                MODE_PRIVATE);
        versions_tv = (TextView) findViewById(R.id.versions_tv);
        update_tv = (TextView) findViewById(R.id.update_tv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        my_account_tv = (TextView) findViewById(R.id.my_account_tv);
        avatar_iv = (CircleImageView) findViewById(R.id.avatar_iv);
        update_ll = findViewById(R.id.update_ll);
        // Last login time: null shows an empty string, and longer values keep only their first 11
        // characters. For example, a 19-character value keeps characters 0 to 10.
        login_time_tv = (TextView) findViewById(R.id.login_time_tv);
        // 设置最后登录提示的日期显示
        //判断用户登录时间
        login_time_tv.setText(Constant.account.getLast_time() == null ? "" : Constant.account.getLast_time().length() > 11 ?
                Constant.account.getLast_time().substring(0, 11) : Constant.account.getLast_time());
        //加载监听
        setListener();
        setPost(false);
        // The update request is answered in getResult case update, which fills myVersion and then calls
        // initData.
        getData(update, null, true);
    }

    private void setListener() {

        findViewById(R.id.exit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出确认对话框
                ExitDialog dialog = ExitDialog.newInstance(MyAccountActivity.this);
                dialog.setDeleteInfterface(new ExitDialog.DeleteInfterface() {
                    @Override
                    public void delete() {
                        setPost(false);
                        // The exit request is answered in getResult case exit, which clears the stored
                        // login and opens LoginActivity.
                        getData(exit, null, true);
                    }
                });
                // The dialog is shown through the support fragment manager under the tag "1".
                dialog.show(getSupportFragmentManager(), "1");
            }
        });

        findViewById(R.id.share_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup reports the chosen target back as a type code, which shareMsg matches
                // against the Const values.
                new SharePopupWindows(MyAccountActivity.this, v, "分享微学宝", 0, new SharePopupWindows.ShareInterface() {
                    @Override
                    public void share(int type) {
                        shareMsg(type);
                    }
                });
            }
        });

        findViewById(R.id.about_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAccountActivity.this, AboutActivity.class);
                Bundle bundle = new Bundle();
                // myVersion is put into the bundle as Serializable under the "Version" key that
                // AboutActivity receives.
                bundle.putSerializable("Version", myVersion);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        findViewById(R.id.feedback_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAccountActivity.this, FeedbackActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.msg_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAccountActivity.this, CompileActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.help_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAccountActivity.this, HelpActivity.class);
                startActivity(intent);
            }
        });

        //更新版本
        update_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("Version", myVersion);
                // The dialog receives the same "Version" bundle together with the installed
                // version string.
                UpdataDialog ud = new UpdataDialog(MyAccountActivity.this, 0, bundle, old_version);
                Window window = ud.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                        R.color.transparency)));
                // Because the dialog is not cancelable, the back key and taps outside it do not
                // dismiss it.
                ud.setCancelable(false);
                ud.show();
            }
        });
        // The update row starts out unclickable. Only initData turns it on, when the server
        // version differs from the installed one.
        update_ll.setClickable(false);

    }

    //分享到第三方
    private void shareMsg(int type) {
        // The app icon is written to this file before every share, so all targets use the same
        // image path. The QZone and QQ branches pass a null bitmap, and the others pass the
        // decoded icon.
        String path = ShareUtil.getSave(this) + File.separator + "icon.jpeg";
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_v);
        ShareUtil.saveMyBitmap(bitmap, path);
        // An unknown type falls to default and shares nothing, but the icon file has already been
        // saved.
        switch (type) {

            case Const.WECHAT_GROUP:
                ShareUtil.share(WechatMoments.NAME, "微学宝", "http://www.app.example/share", "分享微学宝", path, bitmap, this);
                break;

            case Const.WECHAT:
                ShareUtil.share(Wechat.NAME, "微学宝", "http://www.app.example/share", "分享微学宝", path, bitmap, this);
                break;

            case Const.QZONE:
                ShareUtil.share(QZone.NAME, "微学宝", "http://www.app.example/share", "分享微学宝", path, null, this);
                break;

            case Const.QQ:
                ShareUtil.share(QQ.NAME, "微学宝", "http://www.app.example/share", "分享微学宝", path, null, this);
                break;

            case Const.SINA:
                ShareUtil.share(SinaWeibo.NAME, "微学宝", "http://www.app.example/share", "分享微学宝", path, bitmap, this);
                break;

            default:
                break;
        }
    }

    //初始化数据
    private void initData() {
        //判断保存当前版本
        if (preferences.getString("VERSION", null) == null) {
            // The installed versionName is read from the package manager only when the preferences
            // have no "VERSION" entry.
            manager = getPackageManager();
            try {
                info = manager.getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            old_version = info.versionName;
        }

        versions_tv.setText("V" + old_version);
        //判断目前版本
        if (myVersion == null) {
            update_tv.setText("当前为最新版本");
            update_ll.setClickable(false);
        } else {
            if (myVersion.getVersion() != null)
                now_version = myVersion.getVersion();

            // The comparison is plain string equality, so any difference in either direction
            // enables the update row. For example, installed "1.0" and server "1.1" show the
            // update text and make the row clickable.
            if (!old_version.equals(now_version)) {
                //判断新版本跟旧版本比较是否一致
                update_tv.setText("点击更新版本");
                update_ll.setClickable(true);
            } else {
                update_tv.setText("当前为最新版本");
                update_ll.setClickable(false);
            }
        }

    }

    //设置用户信息
    private void setMsg() {
        String avatar_url;
        // There are three cases. An empty or missing head image uses the server's default image. A
        // value containing "http:" is used as it is. Anything else is treated as a file name under
        // the server's upload path.
        if (Constant.account.getHeadImg() == null
                || Constant.account.getHeadImg().equals("")) {
            avatar_url = ("http://img.app.example/assets/images/free.png");
        } else {
            if (Constant.account.getHeadImg().indexOf("http:") != -1)
                avatar_url = (Constant.account.getHeadImg());
            else
                avatar_url = ("http://img.app.example/Uploads/" + Constant.account.getHeadImg());
        }
        LoadImage(avatar_url, avatar_iv, 0, 0, 0);
        //判断姓名
        name_tv.setText(Constant.account.getName() == null ? "" : ""
                + Constant.account.getName());
        //判断用户类别
        my_account_tv
                .setText(Constant.account.getType() == 2 ? "企业付费用户"
                        : Constant.account.getType() == 4 ? "服务商用户"
                        : Constant.account.getType() == 12 ? "个人付费用户"
                        : Constant.account.getType() == 21 ? "企业子账户"
                        : Constant.account.getType() == 22 ? "设计师" : "个人免费用户");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    public void getResult(Message msg) {
        switch (msg.what) {

            case update: {
                // A null reply skips initData, so myVersion stays null and the version row keeps
                // its layout text.
                Result<MyVersion, Object, Object> result_version = (Result<MyVersion, Object, Object>) msg.obj;
                if (result_version != null) {
                    myVersion = result_version.getResult();
                    initData();
                }
                break;
            }

            //退出当前账户，进入登录页面
            case exit: {
                // The four login keys are overwritten with empty strings rather than removed, and
                // each edit is committed on its own.
                preferences.edit().putString("user", "").commit();
                preferences.edit().putString("pwd", "").commit();
                preferences.edit().putString("wc_openid", "").commit();
                preferences.edit().putString("qq_openid", "").commit();
                ((WeiXueBaoApplication) getApplication()).finishAll();
                Constant.account = null;
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
            break;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // setMsg runs in onStart rather than onCreate, so the user details are reloaded each time
        // this screen becomes visible again, for example after returning from CompileActivity.
        setMsg(); //加载人员信息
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
        //点击返回键，关闭当前界面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key sets the same -3 as the title button, so both exits leave MainActivity
            // on its current fragment.
            Constant.index = -3;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
