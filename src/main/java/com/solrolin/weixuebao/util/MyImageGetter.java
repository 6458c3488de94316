package com.solrolin.weixuebao.util;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.solrolin.framework.BaseActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads each image source once and keeps it in maps, keyed by the exact source string. Later calls
 * only resize the cached drawable.
 */
public class MyImageGetter implements Html.ImageGetter {

	public HashMap<String, Drawable> maps = new HashMap<String, Drawable>();
	private int screenWidth;
	private boolean isHalf;

	public MyImageGetter(BaseActivity activity) {
		// Screen width in pixels. Images are drawn at half of it minus 10.
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable = null;
		if (maps.containsKey(source)) {
			drawable = maps.get(source);
			if (isHalf) {
				// Both branches set the same bounds. For example, with screenWidth 1080 the width is 530,
				// and a 400x300 image gets height 300*530/400 = 397 after integer division.
				drawable.setBounds(0, 0, screenWidth / 2 - 10, drawable.getIntrinsicHeight() * (screenWidth / 2 - 10) / drawable.getIntrinsicWidth());// 这里设置图片的大小
			}else {
				drawable.setBounds(0, 0, screenWidth / 2 - 10, drawable.getIntrinsicHeight() * (screenWidth / 2 - 10) / drawable.getIntrinsicWidth());// 这里设置图片的大小
			}
		} else {
			URL url;
			try {
				if (source.indexOf("http") == -1) {
					url = new URL(source);
				} else {
					url = new URL(source);
				}
				InputStream is = url.openStream();
				try {
					drawable = Drawable.createFromStream(is, "");
				} finally {
					is.close();
				}
			} catch (Exception e) {
				// Any failure, such as a bad URL or an I/O error, returns null and caches nothing,
				// so the next call tries again.
				return drawable;
			}
			// Not an image, such as an error page: null as well, and nothing cached.
			if (drawable == null) {
				return null;
			}
			if (isHalf) {
				drawable.setBounds(0, 0, screenWidth / 2 - 10, drawable.getIntrinsicHeight() * (screenWidth / 2 - 10) / drawable.getIntrinsicWidth());// 这里设置图片的大小
			}else {
				drawable.setBounds(0, 0, screenWidth / 2 - 10, drawable.getIntrinsicHeight() * (screenWidth / 2 - 10) / drawable.getIntrinsicWidth());// 这里设置图片的大小
			}
			maps.put(source, drawable);
		}
		return drawable;
	}

	public boolean isHalf() {
		return isHalf;
	}

	public void setHalf(boolean isHalf) {
		this.isHalf = isHalf;
	}

}
