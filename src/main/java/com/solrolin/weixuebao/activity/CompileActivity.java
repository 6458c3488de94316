/*
 * Shows and edits the signed-in user's profile (avatar, phone, sex and name), all taken from
 * Constant.account. A sex or name change sends an Edit_Profile request at once, filling the two
 * unchanged fields from the current account. An avatar change runs picker, then onActivityResult,
 * which shrinks the image and saves it to a local file. After a short delay, setAvatar and
 * saveAvatar upload that file, and an Edit_Profile request follows with the returned path.
 * getResult stores the account the server returns in Constant.account and redraws through setMsg,
 * so all three edit paths end in the same refresh. save and isEmpty write text through FileService
 * and report the outcome with a toast.
 */
package com.solrolin.weixuebao.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrolin.framework.ImageChooseUtil;
import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.application.WeiXueBaoApplication;
import com.solrolin.weixuebao.dialog.InputDialog;
import com.solrolin.weixuebao.dialog.LoadingDialog;
import com.solrolin.weixuebao.fragment.LoadingFragment;
import com.solrolin.weixuebao.model.Account;
import com.solrolin.weixuebao.model.Constant;
import com.solrolin.weixuebao.model.MP3Model;
import com.solrolin.weixuebao.model.Result;
import com.solrolin.weixuebao.popupwindows.ChoosePhotoPopupWindows;
import com.solrolin.weixuebao.popupwindows.ChooseSexPopupWindows;
import com.solrolin.weixuebao.util.BitmapUtil;
import com.solrolin.weixuebao.util.FileService;
import com.solrolin.weixuebao.util.HttpUrl;
import com.solrolin.weixuebao.util.ShareUtil;
import com.solrolin.weixuebao.util.UploadFilesUtile;
import com.solrolin.weixuebao.view.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * 功能：我的资料页面
 * 包括编辑各项资料的功能
 */

public class CompileActivity extends WeiXueBaoBaseActivity implements HttpUrl {

    /**
     * Created lazily, both on the first avatar tap and in onActivityResult, so whichever runs
     * first sets it up.
     */
    private ImageChooseUtil icu;

    private CircleImageView avatar_iv;
    private TextView phone_tv, sex_tv, name_tv;

    private FileService fileService = new FileService( this );

    @Override
    protected void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        TextView title_tv = (TextView)findViewById( R.id.title_tv );
        title_tv.setText( "个人信息" );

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

        // setMsg below sets phone_tv again from getPhone, so the login name shown here is
        // overwritten.
        phone_tv.setText( Constant.account.getLoginName() == null ? "" : Constant.account.getLoginName() + "" );

        setMsg();
    }

    private void initView() {
        phone_tv = (TextView)findViewById( R.id.phone_tv );
        avatar_iv = (CircleImageView)findViewById( R.id.avatar_iv );
        sex_tv = (TextView)findViewById( R.id.sex_tv );
        name_tv = (TextView)findViewById( R.id.name_tv );

        //修改头像
        findViewById( R.id.avatar_ll ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( final View v ) {

                if ( icu == null ) {
                    icu = ImageChooseUtil.getInstance();
                    icu.setActivity( CompileActivity.this );
                }

                new ChoosePhotoPopupWindows( CompileActivity.this, v, icu );
            }
        } );

        //修改性别
        findViewById( R.id.sex_ll ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The popup reports 1 for 男; any other value is shown as 女.
                new ChooseSexPopupWindows( CompileActivity.this, v, new ChooseSexPopupWindows.CallBackInterface() {
                    @Override
                    public void callback( int sex ) {
                        sex_tv.setText( sex == 1 ? "男" : "女" );

                        // Edit_Profile takes name, avatar path and sex in that order; each edit
                        // path supplies its new value and copies the other two from
                        // Constant.account.
                        setPost( true );
                        List<Object> list = new ArrayList<>();
                        list.add( Constant.account.getName() );
                        // Concatenating with "" turns a null headImg into the text "null".
                        list.add( Constant.account.getHeadImg() + "" );
                        list.add( sex );
                        getData( Edit_Profile, list, true );
                    }
                } );
            }
        } );

        //修改姓名
        findViewById( R.id.name_ll ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

                // The dialog opens prefilled with the name currently shown, and the entered text
                // is sent as the new name.
                InputDialog dialog = new InputDialog( "修改名称", name_tv.getText().toString(), new InputDialog.InputRemindInterface() {
                    @Override
                    public void input( String content ) {

                        setPost( true );
                        List<Object> list = new ArrayList<>();
                        list.add( content );
                        list.add( Constant.account.getHeadImg() + "" );
                        list.add( Constant.account.getSex() );
                        getData( Edit_Profile, list, true );
                    }
                } );
                dialog.show( getSupportFragmentManager(), "1" );
            }
        } );

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_compile;
    }

    private void setMsg() {
        String avatar_url;

        // A null or empty headImg falls back to the default image. A value containing "http:"
        // anywhere is used as is. Anything else is treated as a name under the upload folder; for
        // example, "a/b.jpg" becomes the upload base followed by "a/b.jpg".
        if ( Constant.account.getHeadImg() == null || Constant.account.getHeadImg().equals( "" ) ) {
            avatar_url = "http://img.school-app.example/assets/images/free.png";
        } else if ( Constant.account.getHeadImg().indexOf( "http:" ) != -1 ) {
            avatar_url = Constant.account.getHeadImg();
        } else {
            avatar_url = "http://img.school-app.example/Uploads/" + Constant.account.getHeadImg();
        }

        LoadImage( avatar_url, avatar_iv, 0, 0, 0 );

        phone_tv.setText( Constant.account.getPhone() == null ? "" : Constant.account.getPhone() + "" );
        // Sex 1 shows 男, and any other value, including 0, shows 女.
        sex_tv.setText( Constant.account.getSex() == 1 ? "男" : "女" );
        name_tv.setText( Constant.account.getName() == null ? "" : Constant.account.getName() + "" );
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        if ( icu == null ) {
            icu = ImageChooseUtil.getInstance();
            icu.setActivity( this );
        }

        icu.onActivityResult( requestCode, data, false, avatar_iv, 0, new ImageChooseUtil.OnActivityResultListener() {
            private Bitmap bitmap;

            @Override
            public void resultComplete( final String imagePath, ImageView imageView ) {

                // A null bitmap means nothing is shown, saved or uploaded for this pick.
                bitmap = BitmapUtil.getSmallBitmap( imagePath, 10 );
                if ( bitmap != null ) {
                    avatar_iv.setImageBitmap( bitmap );

                    // The file name is fixed, so each new avatar overwrites the previous local
                    // copy.
                    final String path = ShareUtil.getSave( CompileActivity.this ) + File.separator + "avatar.jpeg";
                    ShareUtil.saveMyBitmap( bitmap, path );//保存头像

                    // A background thread waits 500 ms after the save call returns, then posts
                    // setAvatar to the UI thread, because it shows toasts and dialogs.
                    new Thread( new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep( 500 );

                                runOnUiThread( new Runnable() {
                                    @Override
                                    public void run() {
                                        setAvatar( path );
                                    }
                                } );
                            } catch ( InterruptedException e ) {
                                e.printStackTrace();
                            }
                        }
                    } ).start();
                }
            }
        } );
    }

    /**
     * A blank file name or blank content shows a toast and logs a warning without writing
     * anything. Otherwise the content is written, and any exception from FileService is caught and
     * reported by a toast and an error log.
     */
    private void save( String fileName, String content ) {
        if ( isEmpty( fileName ) ) {
            Toast toast = Toast.makeText( this, "空", Toast.LENGTH_LONG );
            toast.setMargin( 0.0F, 0.345F );
            toast.show();
            Log.w( "FileService", "The file name is empty" );
        } else if ( isEmpty( content ) ) {
            Toast toast = Toast.makeText( this, "空", Toast.LENGTH_LONG );
            toast.setMargin( 0.0F, 0.345F );
            toast.show();
            Log.w( "FileService", "The file content is empty" );
        } else {
            try {
                fileService.save( fileName, content );
                Toast toast = Toast.makeText( this, "保存成功", Toast.LENGTH_LONG );
                toast.setMargin( 0.0F, 0.345F );
                toast.show();
                Log.i( "FileService", "The file save successful" );
            } catch ( Exception e ) {
                Toast toast = Toast.makeText( this, "异常", Toast.LENGTH_LONG );
                toast.setMargin( 0.0F, 0.345F );
                toast.show();
                Log.e( "FileService", "The file save failed" );
            }
        }
    }

    private boolean isEmpty( String s ) {
        // Whitespace-only text counts as empty, so "  " is rejected the same way as null.
        return s == null || "".equals( s.trim() );
    }

    @Override
    public void getResult( Message msg ) {

        switch( msg.what ) {
            case Edit_Profile:
                @SuppressWarnings( "unchecked" )
                Result<Account, Object, Object> result = (Result<Account, Object, Object>)msg.obj;
                // A null result or a null account leaves the screen and Constant.account
                // unchanged, and no toast is shown.
                if ( result != null ) {

                    Account account = result.getResult();
                    if ( account != null ) {

                        // The server's account replaces the shared one, so the next setMsg and
                        // later edits use the updated values.
                        Constant.account = account;
                        setMsg();

                        showToast( "资料修改成功" );
                    }
                }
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

    //***************************************修改头像***********************************************

    public void setAvatar( String path ) {
        // A missing file only shows a toast; no upload is attempted.
        File file = new File( path );
        if ( !file.exists() ) {
            showToast( "图片不存在，请修改图片路径" );
        } else {
            saveAvatar( file );
        }
    }

    private void saveAvatar( File file ) {

        // The dialog is dismissed on every outcome: success, a server-side error, or a failed body
        // read through failureCallBack.
        final LoadingDialog dialog = new LoadingDialog();
        dialog.show( getSupportFragmentManager(), "1" );

        // The session id is sent as a query parameter of the upload URL.
        String url = "https://www.school-app.example/index.php?c=upfile&a=upload&bizType=0&fileType=1&sessionid=" + Constant.sessionid;
        UploadFilesUtile.uploadFile( file, url, new UploadFilesUtile.CallBack() {
            @Override
            public void responseCallBack( Response response ) {

                Log.i( "info", "onResponse=" + response );

                String json = null;
                try {
                    // If the body can't be read, failureCallBack closes the dialog and the method
                    // returns before parsing.
                    json = response.body().string();
                } catch ( IOException e ) {
                    e.printStackTrace();
                    failureCallBack();
                    return;
                }
                Log.i( "info", "json=" + json.length() );

                // The first character is always dropped, and the text is cut at the first "<!" if
                // one appears. For example, "X{..}<!--" becomes "{..}", and "X{..}" becomes
                // "{..}".
                if ( json.indexOf( "<!" ) != -1 ) {
                    json = json.substring( 1, json.indexOf( "<!" ) );
                } else {
                    json = json.substring( 1 );
                }

                Log.i( "info", "json=" + json );
                final Result<MP3Model, Object, Object> result;

                // An anonymous TypeToken subclass keeps the generic Result type at runtime, so
                // Gson can build MP3Model inside it.
                Type type = new TypeToken<Result<MP3Model, Object, Object>>() {
                }.getType();
                Gson gson = new Gson();
                result = gson.fromJson( json, type );

                // The callback's result is posted to the UI thread because it dismisses the
                // dialog, shows toasts and calls getData.
                runOnUiThread( new Runnable() {
                    @Override
                    public void run() {

                        // On success the returned path becomes the new avatar, while name and sex
                        // are kept; on failure the server's error message is shown.
                        if ( result.isSu() ) {

                            dialog.dismiss();
                            MP3Model avatar = result.getResult();
                            Log.i( "info", "avatar=" + avatar.getPath() );

                            setPost( true );
                            List<Object> list = new ArrayList<>();
                            list.add( Constant.account.getName() );
                            list.add( avatar.getPath() + "" );
                            list.add( Constant.account.getSex() );
                            getData( Edit_Profile, list, true );

                        } else {
                            dialog.dismiss();
                            showToast( result.getErr_msg() );
                        }
                    }
                } );
            }
            @Override
            public void failureCallBack() {
                runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                } );
            }
        } );
    }
}
