/*
 * Shows a single News item in a WebView. onCreate sets up the title bar, the image getter and the
 * web view, and then initData reads the News from the "new" extra and loads a details page built
 * from its pid and tid. When getResult receives a getNewsDetails reply, it loads that HTML string
 * into the same WebView. showHtml is a separate path that renders HTML into content_tv.
 */
package com.solrolin.weixuebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.application.WeiXueBaoApplication;
import com.solrolin.weixuebao.fragment.LoadingFragment;
import com.solrolin.weixuebao.model.News;
import com.solrolin.weixuebao.model.Result;
import com.solrolin.weixuebao.util.HttpUrl;
import com.solrolin.weixuebao.util.MxgsaTagHandler;
import com.solrolin.weixuebao.util.MyImageGetter;

public class NewsDetailsActivity extends WeiXueBaoBaseActivity implements
		HttpUrl {
	private TextView title_tv;
	private TextView date_tv;
	private TextView author_tv;
	private TextView view_tv;
	private ImageView attachment_iv;
	private TextView content_tv;
	private News news;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title_tv)).setText("正文");
		findViewById(R.id.Left_ll).setVisibility(View.VISIBLE);
		findViewById(R.id.Left_ll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((WeiXueBaoApplication) getApplication()).setImpl(new LoadingFragment(
				this));
		imageGetter = new MyImageGetter(this);
		initView();
		initData();
	}

	private MyImageGetter imageGetter;

	private void initData() {
		// The caller must pass a News parcelable under the key "new". Its pid and tid choose the
		// page to load.
		news = this.getIntent().getParcelableExtra("new");
		
		webView.loadUrl("http://www.app-host.example/index.php?c=school&a=details_school&pid=" + news.getPid() + "&tid=" + news.getTid());
	}

	private void initView() {
		title_tv = (TextView) findViewById(R.id.title);
		date_tv = (TextView) findViewById(R.id.date_tv);
		author_tv = (TextView) findViewById(R.id.author_tv);
		view_tv = (TextView) findViewById(R.id.view_tv);
		attachment_iv = (ImageView) findViewById(R.id.attachment_iv);
		content_tv = (TextView) findViewById(R.id.content_tv);

		webView = (WebView) findViewById(R.id.webView);
		// Overview mode, a wide viewport and the single-column layout make the page fit the screen
		// width.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setUseWideViewPort(true);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
		// JavaScript, window opening and DOM storage are turned on for the loaded page's scripts.
		webView.getSettings().setJavaScriptEnabled(true);  
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); 
		webView.getSettings().setDomStorageEnabled(true);
		// 8*1024*1024 caps the app cache at 8,388,608 bytes, stored under the app's cache
		// directory.
		webView.getSettings().setAppCacheMaxSize(8*1024*1024);   
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();   
		webView.getSettings().setAppCachePath(appCachePath);   
		webView.getSettings().setAllowFileAccess(true);   
		webView.getSettings().setAppCacheEnabled(true);  
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_news_details;
	}

	@Override
	public void getResult(Message msg) {
		switch (msg.what) {
		case getNewsDetails:
			Result<String, Object, Object> result = (Result<String, Object, Object>) msg.obj;
			// Renders the returned string as UTF-8 HTML with a null base URL, replacing whatever
			// the WebView was showing.
			webView.loadDataWithBaseURL(null, result.getResult(), "text/html", "UTF-8", null);
			break;

		default:
			break;
		}
	}

	/**
	 * Html.fromHtml calls imageGetter for img tags and MxgsaTagHandler for unknown tags. Parsing
	 * runs on a new thread, and only setText is posted back, because views must be changed on the
	 * main thread.
	 */
	private void showHtml(final String content) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Spanned spanned = Html.fromHtml(content, imageGetter,
						new MxgsaTagHandler(NewsDetailsActivity.this));
				NewsDetailsActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						content_tv.setText(spanned);
					}
				});
			}
		}).start();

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
		boolean result = true;
		// The back key finishes without changing Constant.index, unlike the list screens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
