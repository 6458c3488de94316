package com.solrolin.weixuebao.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Saving pictures, sharing through ShareSDK and copying text.
 */
public class ShareUtil {

	/**
	 * The folder pictures are saved in: "weixuebao" on the external storage, or the app's own
	 * files folder when no external storage is mounted. It is made when missing.
	 */
	public static String getSave(Context context) {
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), "weixuebao");
		} else {
			dir = new File(context.getFilesDir(), "weixuebao");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Writes the bitmap as a JPEG to path, replacing what was there.
	 */
	public static void saveMyBitmap(Bitmap bitmap, String path) {
		write(bitmap, path);
	}

	/**
	 * Writes the bitmap as a JPEG to path and tells the media scanner about it, so that it shows in
	 * the gallery. Returns whether the file was written.
	 */
	public static boolean saveMyBitmap(Bitmap bitmap, String path, Context context) {
		if (!write(bitmap, path)) {
			return false;
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
		return true;
	}

	private static boolean write(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return ok;
		} catch (IOException e) {
			Log.i("info", "saveMyBitmap failed: " + path, e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Shares a page to the platform of that NAME (QQ.NAME, Wechat.NAME...): title, link, text, and
	 * the picture as a file (imagePath) and, when given, as a bitmap.
	 */
	public static void share(String platform, String title, String url, String text, String imagePath,
			Bitmap bitmap, Context context) {
		Platform plat = ShareSDK.getPlatform(context, platform);
		if (plat == null) {
			Log.i("info", "share: unknown platform " + platform);
			return;
		}
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(url);
		sp.setText(text);
		sp.setUrl(url);
		sp.setImagePath(imagePath);
		if (bitmap != null) {
			sp.setImageData(bitmap);
		}
		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				Log.i("info", "share complete: " + platform.getName());
			}

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				Log.i("info", "share error: " + platform.getName(), throwable);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Log.i("info", "share cancel: " + platform.getName());
			}
		});
		plat.share(sp);
	}

	/**
	 * Puts the text on the clipboard. The caller shows its own toast.
	 */
	public static void copyMsg(String msg, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("url", msg));
	}
}
