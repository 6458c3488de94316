// Stand-in for ShareSDK (cn.sharesdk), a third-party sign-in and sharing service that can't be had
// here. A plain replacement with the members the app calls:
// - showUser completes with the QQ user configured for this machine by the system property
//   sharesdk.qq.user = "openid,nickname,figureurl,gender" (gender 男 or 女); with the property
//   unset or malformed, or on any other platform, it calls onError.
// - share logs what was shared (Log.i "info") and completes.
// Listeners are called on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public abstract class Platform {
	public static final String USER_PROPERTY = "sharesdk.qq.user";

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** true: no SSO (client) authorisation. The stand-in has no client, so nothing changes. */
	public void SSOSetting(boolean disable) {
	}

	/** Reads the signed-in user; account is ignored (null = the current user). */
	public void showUser(String account) {
		String user = "QQ".equals(name) ? System.getProperty(USER_PROPERTY) : null;
		final String[] parts = user == null ? null : user.split(",", -1);
		if (parts == null || parts.length != 4 || parts[0].trim().length() == 0) {
			final Throwable error = new IllegalStateException(!"QQ".equals(name) ? "no " + name
					+ " user: the stand-in signs in to QQ only" : "no QQ user: set " + USER_PROPERTY
					+ "=openid,nickname,figureurl,gender");
			Log.i("info", "ShareSDK stand-in: showUser " + name + " failed: " + error.getMessage());
			post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onError(Platform.this, ACTION_USER_INFOR, error);
					}
				}
			});
			return;
		}
		final HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("openid", parts[0].trim());
		res.put("nickname", parts[1].trim());
		res.put("figureurl_qq_2", parts[2].trim());
		res.put("gender", parts[3].trim());
		db.setUserId(parts[0].trim());
		Log.i("info", "ShareSDK stand-in: showUser " + name + " " + res);
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}

	public void share(ShareParams params) {
		Log.i("info", "ShareSDK stand-in: share to " + name + " " + params);
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		});
	}

	private void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static class ShareParams {
		private String title, titleUrl, text, url, imagePath;
		private Bitmap imageData;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		@Override
		public String toString() {
			return "title=" + title + " titleUrl=" + titleUrl + " text=" + text + " url=" + url
					+ " imagePath=" + imagePath + " imageData=" + (imageData == null ? "none"
					: imageData.getWidth() + "x" + imageData.getHeight());
		}
	}
}
