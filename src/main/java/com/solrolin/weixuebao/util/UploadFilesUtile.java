package com.solrolin.weixuebao.util;

import android.util.Log;

import com.solrolin.framework.ServerSetting;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one file as a multipart POST: the file in the form field "file"; everything else the
 * server needs (c, a, bizType, fileType, sessionid) is in the url's query. The url goes through
 * ServerSetting first. The callbacks run on okhttp's thread, so callers go to the UI thread
 * themselves.
 */
public class UploadFilesUtile {

	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(30, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS)
			.writeTimeout(60, TimeUnit.SECONDS).build();

	public interface CallBack {
		/** The server answered; the callback reads the body. */
		void responseCallBack(Response response);

		/** No answer: no connection, timeout or cancelled. */
		void failureCallBack();
	}

	public static void uploadFile(File file, String url, final CallBack callBack) {
		String name = file.getName().toLowerCase();
		String type = name.endsWith(".mp3") ? "audio/mpeg"
				: name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg")
				? "image/jpeg" : "application/octet-stream";
		RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(type), file))
				.build();
		String address = ServerSetting.apply(url);
		Log.i("info", "upload " + file + " -> " + address);
		Request request = new Request.Builder().url(address).post(body).build();
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				Log.i("info", "upload failed: " + e);
				callBack.failureCallBack();
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					callBack.responseCallBack(response);
				} finally {
					response.close();
				}
			}
		});
	}
}
