/*
 * Sets up the shared services at start: the request side (ParseUitl), an image loader whose
 * network fetches go through ServerSetting.apply, and the share SDK. It also keeps a list of
 * activities, each added once, which onTerminate finishes before the base class ends the process.
 */
package com.solrolin.weixuebao.application;

import android.app.Activity;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.solrolin.framework.BaseApplication;
import com.solrolin.framework.ServerSetting;
import com.solrolin.weixuebao.util.ParseUitl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WeiXueBaoApplication extends BaseApplication {
	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		setParseImpl(new ParseUitl());
		// 图片加载：地址经服务器设置转发
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra)
							throws IOException {
						return super.getStreamFromNetwork(ServerSetting.apply(imageUri), extra);
					}
				}).build();
		ImageLoader.getInstance().init(config);
		ShareSDK.initSDK(this);
	}

	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public List<Activity> getActivities() {
		return activities;
	}

	public void finishAll() {
		// Iterates over a copy so the list can change while activities are being finished.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	@Override
	public void onTerminate() {
		// Must run before super.onTerminate, which kills the process.
		finishAll();
		super.onTerminate();
	}
}
