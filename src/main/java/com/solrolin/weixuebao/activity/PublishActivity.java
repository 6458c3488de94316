/*
 * Edits a Classroom received in the "classroom" extra. It fills in the title, description and
 * cover preview, lets the user pick a new cover, uploads it, and stores the returned path on the
 * classroom. The publish click sends an "edit" CreateClassroom request built from the classroom,
 * so the cover sent is the one set by the last successful upload. getResult acts according to the
 * is_modification extra: it either opens MainActivity with the classroom or returns it to the
 * caller with result code 999. Constant.index is saved in onCreate and written back before
 * leaving.
 */
package com.solrolin.weixuebao.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrolin.framework.ImageChooseUtil;
import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.application.WeiXueBaoApplication;
import com.solrolin.weixuebao.dialog.LoadingDialog;
import com.solrolin.weixuebao.fragment.LoadingFragment;
import com.solrolin.weixuebao.model.Classroom;
import com.solrolin.weixuebao.model.Constant;
import com.solrolin.weixuebao.model.ImgSrc;
import com.solrolin.weixuebao.model.Result;
import com.solrolin.weixuebao.popupwindows.ChoosePhotoPopupWindows;
import com.solrolin.weixuebao.util.BitmapUtil;
import com.solrolin.weixuebao.util.HttpUrl;
import com.solrolin.weixuebao.util.ShareUtil;
import com.solrolin.weixuebao.util.UploadFilesUtile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class PublishActivity extends WeiXueBaoBaseActivity implements
		View.OnClickListener, HttpUrl {

	/**
	 * Read from the intent in onCreate. The publish click and the upload handler use it without a
	 * null check, so this screen expects the extra to be present.
	 */
	private Classroom classroom;
	private EditText title_et;
	private EditText intro_et;
	private ImageView preview;
	private ImageChooseUtil icu;
	/**
	 * A copy of Constant.index taken at creation and restored in getResult, so changes to that
	 * global made while this screen is open are undone.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title_tv)).setText(getResources()
				.getString(R.string.edit_class));
		findViewById(R.id.Left_ll).setVisibility(View.VISIBLE);
		findViewById(R.id.Left_ll).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((WeiXueBaoApplication) getApplication()).setImpl(new LoadingFragment(
				this));
		setPost(true);
		preview = (ImageView) findViewById(R.id.preview);
		title_et = (EditText) findViewById(R.id.title_et);
		intro_et = (EditText) findViewById(R.id.intro_et);
		findViewById(R.id.publish_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Writes the edited text onto the classroom first, so the classroom passed
						// on in getResult carries the new values.
						String title = title_et.getText().toString();
						String intro = intro_et.getText().toString();
						classroom.setName(title);
						classroom.setDescription(intro);
						// Argument order for the request: the action "edit", the classroom id, the
						// title, the current cover path and the description.
						List<Object> list = new ArrayList<Object>();
						list.add("edit");
						list.add(classroom.getId());
						list.add("" + title);
						list.add(classroom.getCover());
						list.add("" + intro);
						getData(CreateClassroom, list, true);
					}
				});
		
		
		preview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ImageChooseUtil is fetched and bound to this activity on first need, either here
				// or in onActivityResult.
				if (icu == null) {
					icu = ImageChooseUtil.getInstance();
					icu.setActivity(PublishActivity.this);
				}
				new ChoosePhotoPopupWindows(PublishActivity.this, v, icu);
				hideSoftInput();	
			}
		});

		
		classroom = this.getIntent().getParcelableExtra("classroom");
		index = Constant.index;
		// Defaults to 0 when the extra is absent, and getResult then takes the open-MainActivity
		// path.
		is_modification = this.getIntent().getIntExtra("is_modification", 0);

		if (classroom != null) {
			// The cover is stored as a path relative to the image upload base address.
			String imageUrl = "http://img.app-host.example/Uploads/" + classroom.getCover();
			LoadImage(imageUrl, preview, 0, 0, 0);
			title_et.setText(classroom.getName());
			intro_et.setText(classroom.getDescription());
		}
		if (classroom != null) {
			Log.i("info", classroom.getShowCount() + "*-*-*-*-*");
		}
	}

	private int is_modification;

	@Override
	public int getLayoutId() {
		return R.layout.activity_publish;
	}

	@Override
	public void getResult(Message msg) {
		switch (msg.what) {
		case CreateClassroom:
			// A value of 1 returns the classroom to the caller with setResult(999). Every other
			// value starts MainActivity with it; -1 shows the publish toast and the rest show the
			// edit toast.
			if (is_modification != 1) {
				if (is_modification == -1) {
					showToast("发布成功");
				} else {
					showToast("修改成功");
				}
				Intent intent = new Intent(PublishActivity.this,
						MainActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putParcelable("classroom", classroom);
				Constant.index = index;
				intent.putExtras(mBundle);
				startActivity(intent);
				finish();
			} else {
				showToast("修改成功");
				Intent intent = new Intent(PublishActivity.this,
						MainActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putParcelable("classroom", classroom);
				Constant.index = index;
				intent.putExtras(mBundle);
				setResult(999, intent);
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void setTitleBg() {
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (icu == null) {
			icu = ImageChooseUtil.getInstance();
			icu.setActivity(this);
		}
		// Passes the picked image to the listener below, which shows it, saves it as prev.jpeg and
		// starts the upload through setPrev.
		icu.onActivityResult(requestCode, data, false, preview, 0,
				new ImageChooseUtil.OnActivityResultListener() {
					private Bitmap bitmap;

					@Override
					public void resultComplete(String imagePath, ImageView imageView) {
						// A null bitmap still reaches setImageBitmap, but it skips the save and
						// the upload, so the cover stays unchanged.
						bitmap = BitmapUtil.getSmallBitmap(imagePath, 10);
						preview.setImageBitmap(bitmap);
						if (bitmap != null) {
							// Every pick overwrites the same prev.jpeg, so only the latest choice
							// is uploaded.
							final String path = ShareUtil.getSave(PublishActivity.this)
									+ File.separator + "prev.jpeg";
							ShareUtil.saveMyBitmap(bitmap, path);
							// give the saved file a moment before uploading it
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									try {
										Thread.sleep(500);
										PublishActivity.this.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												PublishActivity.this.runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
														setPrev(path);
													}
												});
											}
										});
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}).start();
						}
					}
				});
	}

	/**
	 * Stops with a toast if the saved file is missing; otherwise it starts the upload.
	 */
	public void setPrev(String path) {
		File file = new File(path);
		if (!file.exists()) {
			showToast("图片不存在，请修改图片路径");
			return;
		}
		savePrev(file);
	}

	private void savePrev(File file) {
		// The dialog stays up for the whole upload; the failure callback and the UI-thread success
		// handler both dismiss it.
		final LoadingDialog dialog = new LoadingDialog();
		dialog.show(getSupportFragmentManager(), "1");
		String url = "https://www.app-host.example/index.php?c=upfile&a=upload&bizType=0&fileType=1&sessionid="
				+ Constant.sessionid;
		UploadFilesUtile.uploadFile(file, url, new UploadFilesUtile.CallBack() {

			@Override
			public void failureCallBack() {
				dialog.dismiss();
			}

			@Override
			public void responseCallBack(Response response) {
				Log.i("info", "onResponse=" + response);
				String json = null;
				try {
					// A read error goes to failureCallBack, so the dialog still closes.
					json = response.body().string();
				} catch (IOException e) {
					e.printStackTrace();
					failureCallBack();
					return;
				}
				Log.i("info", "json=" + json.length());
				// drop the first character and anything from a trailing "<!" on
				if (json.indexOf("<!") != -1) {
					// For example, a body of ?{...}<!-- x becomes {...}; when there is no "<!"
					// only the first character is cut.
					json = json.substring(1, json.indexOf("<!"));
				} else {
					json = json.substring(1);
				}
				Log.i("info", "json=" + json);
				// TypeToken keeps the full generic type, so Gson fills Result with an ImgSrc and
				// not with raw maps.
				Type type = new TypeToken<Result<ImgSrc, Object, Object>>() {
				}.getType();
				Gson gson = new Gson();
				final Result<ImgSrc, Object, Object> result = gson.fromJson(
						json, type);
				PublishActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// On success the uploaded path becomes the cover sent by the next publish.
						// On failure the server's error message is shown and the earlier cover is
						// kept.
						if (result.isSu()) {
							ImgSrc imgSrc = result.getResult();
							classroom.setCover(imgSrc.getPath());
						} else {
							showToast(result.getErr_msg());
						}
						dialog.dismiss();
					}
				});
			}
		});
	}

	@Override
	public int getParentId() {
		return 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
