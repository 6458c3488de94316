/*
 * Shows a classroom or recommended scene in a WebView and shares it. onCreate takes the name,
 * cover, description and id from the "classroom" intent extra or, failing that, the "recommend"
 * extra, then builds the page address from the id and loads it. The share button opens
 * SharePopupWindows, and the chosen platform goes to shareClassroom. shareClassroom loads the
 * cover, saves it to a file and passes title, address, description, path and bitmap to
 * ShareUtil.share. Both back routes set Constant.index to -999 before closing.
 */
package com.solrolin.weixuebao.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.application.WeiXueBaoApplication;
import com.solrolin.weixuebao.fragment.LoadingFragment;
import com.solrolin.weixuebao.model.Classroom;
import com.solrolin.weixuebao.model.Const;
import com.solrolin.weixuebao.model.Constant;
import com.solrolin.weixuebao.model.Recommend;
import com.solrolin.weixuebao.popupwindows.SharePopupWindows;
import com.solrolin.weixuebao.util.ShareUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class WebActivity extends WeiXueBaoBaseActivity {
	private WebView webView;
	private Classroom classroom;
	private Recommend recommend;
	private String url;
	private String name;
	private String desc_varchar;
	private String pic_url;
	public String path;
	public Bitmap bitmap;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.right_share_ll).setVisibility(View.VISIBLE);
		findViewById(R.id.right_share_ll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new SharePopupWindows(WebActivity.this, v, "分享" + name, 0,
						new SharePopupWindows.ShareInterface() {

							@Override
							public void share(int whichone) {
								shareClassroom(whichone);
							}
						});
			}
		});
		findViewById(R.id.Left_ll).setVisibility(View.VISIBLE);
		findViewById(R.id.Left_ll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Constant.index = -999;
				finish();
			}
		});
		setTitleBg(R.color.title_bg);
		((WeiXueBaoApplication) getApplication())
				.setImpl(new LoadingFragment(this));
		setPost(true);
		webView = (WebView) findViewById(R.id.webView);
		// Overview mode with a wide viewport fits the page's width to the screen, and
		// SINGLE_COLUMN reflows content into one column.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setUseWideViewPort(true);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);

		// An 8 MB application cache (1024 * 1024 * 8 bytes), stored in the app's cache directory.
		webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		webView.getSettings().setAppCachePath(appCachePath);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		// A classroom extra wins over a recommend extra; with neither, name, pic_url, desc_varchar
		// and id stay null, and the address ends in "v-null" because Java concatenation writes
		// null as that text.
		classroom = getIntent().getParcelableExtra("classroom");
		if (classroom == null) {
			recommend = getIntent().getParcelableExtra("recommend");
			if (recommend != null) {
				name = recommend.getScenename_varchar();
				pic_url = recommend.getThumbnail_varchar();
				desc_varchar = recommend.getDesc_varchar();
				id = recommend.getScenecode_varchar();
			}
		} else {
			name = classroom.getName();
			pic_url = classroom.getCover();
			desc_varchar = classroom.getDescription();
			// The numeric classroom id is turned into text by concatenation, so id 42 gives an
			// address ending in "v-42"; a recommend uses its scene code string instead.
			id = classroom.getId() + "";
		}
		url = "http://www.learnapp.example/" + "v-" + id;
		Log.i("info", "url=" + url);
		webView.loadUrl(url);
		((TextView) findViewById(R.id.title_tv)).setText(name);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_web;
	}

	@Override
	public void getResult(Message msg) {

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
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Constant.index = -999;
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void shareClassroom(final int whichone) {
		// The cover is fetched by appending pic_url to the image host's upload path, and sharing
		// happens only after the load finishes or fails; a cancelled load shares nothing.
		getImageLoader().loadImage("http://img.learnapp.example/Uploads/" + pic_url,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// A failed load still shares, passing a null bitmap on to saving and
						// sharing.
						onLoadingComplete(imageUri, view, null);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The file name is the page name followed by "icon.jpeg", so "Algebra"
						// gives "Algebraicon.jpeg" in the save directory.
						path = ShareUtil.getSave(WebActivity.this)
								+ File.separator + name + "icon.jpeg";
						Log.i("info", "path=" + path);

						// The boolean from saveMyBitmap is not checked here; the share goes ahead
						// either way.
						ShareUtil.saveMyBitmap(loadedImage, path);
						switch (whichone) {
							case Const.WECHAT_GROUP:
								ShareUtil.share(WechatMoments.NAME, name, url,
										desc_varchar, path, loadedImage,
										WebActivity.this);
								break;
							case Const.WECHAT:
								ShareUtil.share(Wechat.NAME, name, url,
										desc_varchar, path, loadedImage,
										WebActivity.this);
								break;
							// QZone and QQ get only the file path and a null bitmap, while the
							// other platforms also get the loaded bitmap.
							case Const.QZONE:
								ShareUtil.share(QZone.NAME, name, url,
										desc_varchar, path, null,
										WebActivity.this);
								break;
							case Const.QQ:
								ShareUtil.share(QQ.NAME, name, url, desc_varchar,
										path, null, WebActivity.this);
								break;
							case Const.SINA:
								ShareUtil.share(SinaWeibo.NAME, name, url,
										desc_varchar, path, loadedImage,
										WebActivity.this);
								break;
							// Any other choice from the popup shares nothing, though the cover
							// file has already been saved.
							default:
								break;
						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.loadUrl("");
	}
}
