/*
 * An update prompt dialog that reads a MyVersion from the passed bundle and either offers an
 * upgrade or reports that the app is current. Accepting starts a background thread that downloads
 * the APK into the app's files directory. Each chunk's running byte total goes to a Handler, which
 * updates the progress bar and counters. When the download ends, the thread launches the package
 * installer and exits the app. Failures, including missing external storage, reach the same
 * Handler as a message with what = -1, which restores the prompt view.
 */
package com.solrolin.weixuebao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrolin.framework.BaseActivity;
import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.model.MyVersion;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdataDialog extends Dialog implements
        android.view.View.OnClickListener {
	// 是否停止下载
	private boolean isStop = false;
	// 进度条
	private ProgressBar progress;
	private BaseActivity activity;
	private View finish;
	private MyVersion data;
	private TextView cancle, content_tv, enter;
	private TextView now_count, all_count;
	private String old_version;
	private Bundle bundle;
	Context context;

	/**
	 * onCreate reads bundle and onClick uses activity, and only the four-argument constructor sets
	 * them. A dialog meant to show version data must therefore be built with that constructor.
	 */
	public UpdataDialog(Context context) {
		super(context);
		this.context = context;
	}

	public UpdataDialog(BaseActivity context, int theme,Bundle bundle,String old_version) {
		super(context, theme);
		activity = context;
		this.bundle=bundle;
		this.old_version=old_version;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update);

		// The bundle must hold a serialized MyVersion under the key "Version".
		data = (MyVersion) bundle.getSerializable("Version");
		if (data.isForce()) {
		}

		content_tv = (TextView) findViewById(R.id.content);
		cancle = (TextView) findViewById(R.id.cancle);
		cancle.setOnClickListener(this);
		enter = (TextView) findViewById(R.id.enter);
		enter.setOnClickListener(this);

		progress = (ProgressBar) findViewById(R.id.down_bar);
		now_count = (TextView) findViewById(R.id.now_count);
		all_count = (TextView) findViewById(R.id.all_count);
		finish = findViewById(R.id.finish);
		finish.setOnClickListener(this);

		// isUpdate(0) decides the layout. True shows the version text with the enter and cancle
		// buttons. False shows only the finish button and an up-to-date message.
		if (data.isUpdate(0)) {
			String text = "当前版本为" + old_version + "，最新版本为" + data.getVersion();
			if (data.isForce()) {
				text = text + "，最新版本有重大功能，需要强制更新";
				cancle.setText("退出");
			} else {
				text = text + "，是否更新";
				cancle.setText("暂不更新");
			}
			content_tv.setText(text);
			finish.setVisibility(View.GONE);
			enter.setVisibility(View.VISIBLE);
			cancle.setVisibility(View.VISIBLE);
		} else {
			finish.setVisibility(View.VISIBLE);
			enter.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
			content_tv.setText("温馨提示\n" + "您的版本已经是最新的了！");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			dismiss();
			// Declining a forced update closes the whole app instead of returning to it.
			if (data.isForce())
				activity.getBaseApplication().exitApp();
			break;
		case R.id.finish:
			dismiss();
			break;
		case R.id.enter:
			progress.setVisibility(View.VISIBLE);
			content_tv.setText("正在下载更新");
			load();
			break;
		default:
			break;
		}
	}

	public void load() {
		// 显示下载进度，隐藏提示内容
		findViewById(R.id.down_lay).setVisibility(View.VISIBLE);
		findViewById(R.id.content_layout).setVisibility(View.GONE);

		// The network and file work run off the calling thread, and their outcome reaches the UI
		// only through handler messages.
		new Thread() {
			public void run() {
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// Without mounted external storage, no download is attempted and an error
					// message with the toast text is posted instead.
					Message msg = new Message();
					msg.what = -1;
					msg.obj = "需要SD卡才能升级哦~";
					handler.sendMessage(msg);
					return;
				}
				try {
					// The target is always a file named apk in getFilesDir(), and FileOutputStream
					// truncates it, so each download overwrites the previous one.
					File file = getFileFromServer(data.getDownload_url(), "apk");
					Log.e("TAG", "" + isStop);
					if (!isStop) {
						installApk(file);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = -1;
					msg.obj = "下载apk失败";
					handler.sendMessage(msg);
				}

			};
		}.start();
	}

	/***
	 * 
	 * 方法描述：打开下载好的apk进行安装，并退出应用
	 * 
	 * @param file 下载好的apk文件
	 * 
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
		activity.getBaseApplication().exitApp();
	}

	/***
	 * 从服务器下载文件保存到应用的私有目录（别的应用改不了，安装程序可读）
	 * 
	 * @param path
	 *            服务器地址
	 * @param filename
	 *            apk文件名
	 * @return 下载好的文件，已停止下载时为null
	 * @throws Exception
	 *            下载或写入失败时
	 */
	public File getFileFromServer(String path, String filename)
			throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		// 以文件总长度作为进度最大值
		progress.setMax(conn.getContentLength());
		InputStream is = conn.getInputStream();
		File file = new File(activity.getFilesDir(), filename);
		FileOutputStream fos = new FileOutputStream(file);
		BufferedInputStream bis = new BufferedInputStream(is);
		byte[] buffer = new byte[1024];
		int len;
		int total = 0;
		try {
			while ((len = bis.read(buffer)) != -1 || isStop) {
				fos.write(buffer, 0, len);
				// total accumulates the bytes written: three full reads of the 1024-byte buffer
				// send 1024, 2048 and then 3072 as msg.what.
				total += len;
				handler.sendEmptyMessage(total);

			}
		} finally {
			// Closing happens in finally, so the streams are released even when a read or write
			// throws. The exception then reaches load's catch, which posts the failure message.
			fos.close();
			bis.close();
			is.close();
		}
		// Passing false for ownerOnly grants read permission to everyone, not just this app's user
		// id.
		file.setReadable(true, false);
		return isStop ? null : file;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the dialog.
	 * Messages posted from the download thread are therefore handled on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what = -1 marks an error, with the toast text in obj. Progress resets to 0 and the
			// prompt layout replaces the download layout. Any other what is a byte total.
			if (msg.what == -1) {
				activity.showToast((String) msg.obj);
				progress.setProgress(0);
				now_count.setText("" + 0);
				findViewById(R.id.down_lay).setVisibility(View.GONE);
				findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
				return;
			}
			progress.setProgress(msg.what);
			now_count.setText("" + msg.what);
			// all_count shows the maximum that getFileFromServer set from the response's content
			// length.
			all_count.setText("" + progress.getMax());

		};
	};

}
