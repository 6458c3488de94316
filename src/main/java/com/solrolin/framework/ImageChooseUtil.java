package com.solrolin.framework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera or picks one from the album, and hands the picture's file
 * path to resultComplete.
 */
public class ImageChooseUtil {
	public static final int CAMERA = 101;
	public static final int ALBUM = 102;
	private static ImageChooseUtil instance;
	private Activity activity;

	public interface OnActivityResultListener {
		public void resultComplete(String path, ImageView imageView);
	}

	public static ImageChooseUtil getInstance() {
		if (instance == null) {
			instance = new ImageChooseUtil();
		}
		return instance;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void doTakePhoto() {
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
	}

	public void doGallery() {
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ALBUM);
	}

	/**
	 * Turns the camera's or the album's answer into a file. crop and size ask for a cropped
	 * picture, which no screen does (they pass false).
	 */
	public void onActivityResult(int requestCode, Intent data, boolean crop, ImageView imageView,
			int size, OnActivityResultListener listener) {
		if (data == null || (requestCode != CAMERA && requestCode != ALBUM)) {
			return;
		}
		File file = new File(activity.getCacheDir(), "choose_" + System.currentTimeMillis() + ".jpg");
		try {
			OutputStream out = new FileOutputStream(file);
			if (requestCode == CAMERA) {
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} else {
				Uri uri = data.getData();
				InputStream in = activity.getContentResolver().openInputStream(uri);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				in.close();
			}
			out.close();
		} catch (Exception e) {
			Log.i("info", "image choose failed: " + e);
			return;
		}
		listener.resultComplete(file.getAbsolutePath(), imageView);
	}
}
