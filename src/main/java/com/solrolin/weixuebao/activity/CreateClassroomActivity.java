/*
 * Edits a lesson made of up to 15 page images, each of which may carry one recorded audio clip. On
 * start it either fetches an existing lesson's pages and audio or asks the server to create a new
 * lesson, and every server reply comes back through getResult, keyed by msg.what. Three lists run
 * in parallel by page index: bitmaps holds the page tiles plus a trailing add tile, paths holds
 * each page's audio (null for none), and pages holds server page ids ("" for a page not yet
 * saved). chooseIndex selects the page that previews, uploads and recordings act on. Picked images
 * arrive in onRestart through Bimp.bmp and are uploaded as one batch.
 */
package com.solrolin.weixuebao.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrolin.framework.ImageChooseUtil;
import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.adapter.ChooseImageAdapter;
import com.solrolin.weixuebao.application.WeiXueBaoApplication;
import com.solrolin.weixuebao.dialog.LoadingDialog;
import com.solrolin.weixuebao.fragment.LoadingFragment;
import com.solrolin.weixuebao.model.Bimp;
import com.solrolin.weixuebao.model.Classroom;
import com.solrolin.weixuebao.model.ClassroomMsg;
import com.solrolin.weixuebao.model.Constant;
import com.solrolin.weixuebao.model.ImgSrc;
import com.solrolin.weixuebao.model.MusicMsg;
import com.solrolin.weixuebao.model.Result;
import com.solrolin.weixuebao.popupwindows.ChoosePhotoPopupWindows;
import com.solrolin.weixuebao.util.AudioRecorder2Mp3Util;
import com.solrolin.weixuebao.util.BitmapUtil;
import com.solrolin.weixuebao.util.HttpUrl;
import com.solrolin.weixuebao.util.ShareUtil;
import com.solrolin.weixuebao.util.UPlayer;
import com.solrolin.weixuebao.util.UploadFilesUtile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * 微课创建类
 */
public class CreateClassroomActivity extends WeiXueBaoBaseActivity implements
		HttpUrl, View.OnClickListener {
	/** 发布按钮 **/
	private View right_ll;
	/** 布局加载框 **/
	private LoadingDialog dialog;
	/** 微课类 **/
	private Classroom classroom;
	/** 用于展示资源图片的适配器 **/
	private ChooseImageAdapter hListViewAdapter;

	/** 录音控件 **/
	private ImageView record_iv;
	/** 取消录音按钮 **/
	private ImageView cancal_iv;
	/** 上传录音按钮 **/
	private ImageView hire_iv;
	/** 预览图片控件 **/
	private ImageView preview_iv;
	/** 计时控件 **/
	private TextView time_tv;
	/** 录音类型控件 **/
	private TextView type_tv;
	/** 页码控件 **/
	private TextView page_tv;
	/** 显示图片的容器控件 **/
	private GridView grid;
	/** 已录进度条 **/
	private View play_line;
	/** 剩余进度条 **/
	private View remain_line;
	/** 编辑背景按钮 **/
	private View editBg_tv;

	/** 中间变量值 规定录音时间 **/
	private int second = 0, minute = 2;
	/** 传给发布页面的下标 **/
	private int index;
	/** 当前页数 **/
	private int chooseIndex = -1;

	/** 标记是否正在录音,以及录音文件是否可清理 **/
	private boolean isRecord, canClean;
	private boolean[] tags;
	/** 是否显示页面 **/
	private boolean isShow = true;
	/** 选择图片中的功能方法类 **/
	private ImageChooseUtil icu;
	/** 用于存储页面编号 **/
	private List<String> pages = new ArrayList<>();
	/** 用于存储页面图片,存入的是ImgSrc实体类 **/
	private List<ImgSrc> bitmaps = new ArrayList<>();
	/** 用于存储音频,存入的是MusicMsg实体类 **/
	private List<MusicMsg> paths = new ArrayList<>();

	/** 录音并转换为MP3的工具类 **/
	private AudioRecorder2Mp3Util util;
	/** 音频播放类 **/
	private UPlayer player;

	/** 音频储存路径地址 **/
	private String path;

	/** 添加图片按钮的图片 **/
	private Bitmap add_bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加活动到活动集合中
		((WeiXueBaoApplication) getApplication()).addActivity(this);
		// Recordings are written to this directory as "<chooseIndex>_ione.mp3", and the upload
		// button reads the same name from the same directory.
		path = Environment.getExternalStorageDirectory().getAbsolutePath();
		add_bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.add_picture);
		((TextView) findViewById(R.id.title_tv)).setText(getResources()
				.getString(R.string.creation_class));
		// The title-bar back view only finishes, while the hardware back key in onKeyDown opens
		// MainActivity with the current classroom.
		findViewById(R.id.Left_ll).setVisibility(View.VISIBLE);
		findViewById(R.id.Left_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right_ll = findViewById(R.id.right_ll);
		right_ll.setVisibility(View.VISIBLE);
		// Shown by saveBg, saveMP3 and record when it stops a recording; dismissed by the upload
		// callbacks and by the countdown's final step.
		this.dialog = new LoadingDialog();
		findViewById(R.id.right_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CreateClassroomActivity.this,
						PublishActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("classroom", classroom);
				intent.putExtra("index", index);
				// The publish screen gets the classroom and index, with is_modification set to -1
				// when index is -1 and to 0 otherwise.
				if (index == -1) {
					intent.putExtra("is_modification", -1);
				} else {
					intent.putExtra("is_modification", 0);
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		((WeiXueBaoApplication) getApplication()).setImpl(new LoadingFragment(
				this));
		// getAllBgMP3 switches this to false for its fetch, and every later save request sets it
		// back to true before calling getData.
		setPost(true);
		tags = new boolean[15];
		// Must run before the branch below, because both requests answer into the grid, adapter
		// and lists that initView sets up.
		initView();
		// 获取从微课列表传递过来的微课
		classroom = getIntent().getParcelableExtra("classroom");
		index = Constant.index;
		if (classroom != null) {
			getAllBgMP3();
		} else {
			creatNewClassroom();
		}
	}

	/**
	 * 创建新的微课
	 */
	private void creatNewClassroom() {
		// The values are positional, in the order the CreateClassroom request expects; the reply
		// is handled in getResult's CreateClassroom case.
		List<Object> list = new ArrayList<Object>();
		list.add("add");
		list.add("0");
		list.add("新微课");
		list.add("default_thum.jpg");
		list.add("知学,人人都是微课大师!");
		getData(CreateClassroom, list, true);
	}

	/**
	 * 获取当前微课所有背景和音频
	 */
	private void getAllBgMP3() {
		List<Object> list = new ArrayList<Object>();
		list.add("scene");
		list.add("getalbum");
		list.add(classroom.getId());
		list.add(Constant.sessionid);
		setPost(false);
		getData(getClassroom, list, true);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		grid = (GridView) findViewById(R.id.grid);
		record_iv = (ImageView) findViewById(R.id.button);
		cancal_iv = (ImageView) findViewById(R.id.cancal);
		preview_iv = (ImageView) findViewById(R.id.preview_iv);
		hire_iv = (ImageView) findViewById(R.id.hire);
		time_tv = (TextView) findViewById(R.id.time_tv);
		type_tv = (TextView) findViewById(R.id.type_tv);
		page_tv = (TextView) findViewById(R.id.page_tv);
		play_line = findViewById(R.id.play);
		remain_line = findViewById(R.id.all);

		// 取消录音控件和MP3输出控件隐藏 只有完成录音后显示
		cancal_iv.setVisibility(View.GONE);
		hire_iv.setVisibility(View.GONE);
		// Weights 0 and 1 give an empty played bar and a full remaining bar; recover later uses 0
		// and 120 to match the countdown's 120 steps.
		play_line.setLayoutParams(new LinearLayout.LayoutParams(0, 5, 0));
		remain_line.setLayoutParams(new LinearLayout.LayoutParams(0, 5, 1));
		record_iv.setOnClickListener(this);
		cancal_iv.setOnClickListener(this);
		hire_iv.setOnClickListener(this);
		editBg_tv = findViewById(R.id.editBg_tv);
		editBg_tv.setOnClickListener(this);
		// Starts with only the add tile, and clears Bimp.bmp so images from an earlier visit are
		// not appended again in onRestart.
		bitmaps.clear();
		Bimp.optional_max = 3;
		Bimp.bmp.clear();
		bitmaps.clear();
		ImgSrc add_imgSrc = new ImgSrc();
		add_imgSrc.setBitmap(add_bitmap);
		bitmaps.add(add_imgSrc);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 图片点击事件,判断position
				recover();
				// The progress bar and timer are reset before dispose switches to the tapped page.
				dispose(position);
			}
		});
		setGridView();
	}

	/**
	 * 加载gridView布局,最多可以容纳15张图片,如果满默认不添加图片,一至十五张图片可选
	 */
	private void setGridView() {
		// Each tile is 100 dp wide plus 4 dp, and the column count equals the tile count, so all
		// tiles sit in one horizontal row. For example, 3 tiles at density 2.0 give a grid 3*104*2
		// = 624 px wide with 200 px columns.
		int size = bitmaps.size();
		int length = 100;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		grid.setLayoutParams(params);
		grid.setColumnWidth(itemWidth);
		grid.setHorizontalSpacing(5);
		grid.setStretchMode(GridView.NO_STRETCH);
		grid.setNumColumns(size);
		// A new adapter is built on each call, so the column count and the shared lists stay in
		// step.
		hListViewAdapter = new ChooseImageAdapter(this, bitmaps);
		hListViewAdapter.setPaths(paths);
		grid.setAdapter(hListViewAdapter);
	}

	/**
	 * 处理图片的方法
	 * 
	 * @param position
	 *            当前点击的下标
	 */
	private void dispose(int position) {
		if (player != null && player.isPlaying()) {
			player.stop();
		}
		// The add tile is recognised by being last and by holding the add_bitmap instance itself,
		// compared by reference.
		if (position == bitmaps.size() - 1 && bitmaps.get(position).getBitmap() == add_bitmap) {
			// This lets the picker fill only the free slots: with 3 pages plus the add tile, 15 -
			// 4 + 1 = 12.
			Bimp.max = 15 - bitmaps.size() + 1;
			Intent intent = new Intent(this, PicActivity.class);
			startActivity(intent);
		} else {
			chooseIndex = position;
			// The page label is 1-based, so index 0 shows as page 1.
			page_tv.setText("第" + (chooseIndex + 1) + "页");
			editBg_tv.setVisibility(View.VISIBLE);
			Bitmap bitmap = bitmaps.get(position).getBitmap();
			// A locally held bitmap means the page came from the picker; while its page id is
			// still "", it is uploaded before being previewed. Pages without a bitmap are loaded
			// from their server src.
			if (bitmap != null) {
				if (pages.get(position).equals("")) {
					// 上传背景
					saveBg(bitmap);
				}
				preview_iv.setImageBitmap(bitmap);
			} else {
				String src = "http://img.lessonhub.example/Uploads/" + bitmaps.get(position).getSrc();
				Log.i("info", "src=" + src);
				LoadImage(src, preview_iv, 0, 0, 0);
			}
			if (player != null && player.isPlaying()) {
				player.stop();
			}
			// 当前页有音频时播放
			if (paths.get(chooseIndex) != null
					&& !"".equals(paths.get(chooseIndex).getUrl())) {
				player = new UPlayer("http://img.lessonhub.example/Uploads/"
						+ paths.get(chooseIndex).getUrl());
				player.start();
			}
		}
	}

	/**
	 * 上传背景
	 * 
	 * @param bitmap
	 */
	private void saveBg(Bitmap bitmap) {
		dialog.show(getSupportFragmentManager(), "1");
		// Every upload overwrites the same bg.jpeg in the app's save directory.
		String path = ShareUtil.getSave(CreateClassroomActivity.this)
				+ File.separator + "bg.jpeg";
		ShareUtil.saveMyBitmap(bitmap, path);
		File file = new File(path);
		if (!file.exists()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast("文件不存在，请修改文件路径");
				}
			});
		} else {
			// upfile是上传文件的PHP页面
			String url = "https://www.lessonhub.example/index.php?c=upfile&a=upload&bizType=0&fileType=1&sessionid="
					+ Constant.sessionid;
			UploadFilesUtile.uploadFile(file, url, new UploadFilesUtile.CallBack() {
				@Override
				public void failureCallBack() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							showToast("连接超时");
						}
					});
				}

				@Override
				public void responseCallBack(Response response) {
					String json = null;
					try {
						json = response.body().string();
					} catch (IOException e) {
						e.printStackTrace();
						failureCallBack();
						return;
					}
					// The reply text loses its first character and everything from "<!" on before
					// it is parsed as JSON. For example, "X{...}<!--" becomes "{...}".
					if (json.indexOf("<!") != -1) {
						json = json.substring(1, json.indexOf("<!"));
					} else {
						json = json.substring(1);
					}
					Log.i("info", "json=" + json);
					Type type = new TypeToken<Result<ImgSrc, Object, Object>>() {
					}.getType();
					Gson gson = new Gson();
					final Result<ImgSrc, Object, Object> result = gson.fromJson(
							json, type);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// On success the page's tile is replaced by the server's ImgSrc, with
							// src taken from path, so later previews load from the server;
							// setClassroomBg then links the image to the page.
							if (result.isSu()) {
								dialog.dismiss();
								ImgSrc imgSrc = result.getResult();
								imgSrc.setSrc(imgSrc.getPath());
								bitmaps.set(chooseIndex, imgSrc);
								hListViewAdapter.notifyDataSetChanged();
								// 执行修改微课操作
								setClassroomBg(imgSrc);
							} else {
								dialog.dismiss();
								showToast(result.getErr_msg());
							}
						}
					});

				}
			});
		}
	}

	/**
	 * 修改图片
	 */
	private void setClassroomBg(ImgSrc imgSrc) {
		List<Object> list = new ArrayList<Object>();
		// 判断是修改还是新增
		if (pages.size() > chooseIndex && !pages.get(chooseIndex).equals("")) {
			list.add("edit");
			list.add(pages.get(chooseIndex));
		} else {
			pages.add(null);
			list.add("add");
			list.add(0);
		}
		list.add(classroom.getSceneid());
		list.add(classroom.getScenecode());
		list.add(chooseIndex + 1);
		list.add(imgSrc.getPath());
		list.add(null);
		setPost(true);
		getData(CreateClassroomBg, list, true);
	}

	/**
	 * 恢复进度条和计时显示
	 */
	private void recover() {
		// Called after a full reset (minute 2, second 0), this shows "00:02:00".
		play_line.setLayoutParams(new LinearLayout.LayoutParams(0, 5, 0));
		remain_line.setLayoutParams(new LinearLayout.LayoutParams(0, 5, 120));
		if (second < 10) {
			time_tv.setText("00:0" + minute + ":0" + second);
		} else {
			time_tv.setText("00:0" + minute + ":" + second);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_publish_class;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getResult(Message msg) {
		switch (msg.what) {
		case getClassroom:
			// 获取所有背景信息和音频(没有音频默认是null),(首次进入)
			Result<Object, Object, ClassroomMsg> result_msg = (Result<Object, Object, ClassroomMsg>) msg.obj;
			if (result_msg != null) {
				ClassroomMsg classroomMsg = result_msg.getList();
				if (classroomMsg != null) {
					// 初始化图片
					bitmaps.clear();
					List<ImgSrc> imgs = classroomMsg.getImgSrc();
					if (imgs == null) {
						imgs = new ArrayList<>();
					}
					bitmaps.addAll(imgs);
					// This counts the free slots before the add tile is appended.
					Bimp.max = 15 - bitmaps.size();
					// 初始化mp3
					List<MusicMsg> musics = classroomMsg.getMusic();
					if (musics == null) {
						musics = new ArrayList<>();
					}
					paths.clear();
					// Places each clip at index num-1, padding with nulls. For example, nums "1"
					// and "3" give [clip1, null, clip3]. A non-numeric num makes parseInt throw.
					for (int i = 0; i < musics.size(); i++) {
						MusicMsg mp3model = musics.get(i);
						int num = Integer.parseInt(mp3model.getNum());
						if (num > i) {
							for (int j = paths.size(); j < num - 1; j++) {
								paths.add(null);
							}
						}
						paths.add(mp3model);
					}
					// Pads paths to one entry per page before the add tile joins bitmaps, so the
					// add tile has no audio slot.
					for (int i = paths.size(); i < bitmaps.size(); i++) {
						paths.add(null);
					}
					if (bitmaps.size() < 15) {
						ImgSrc add_imgSrc = new ImgSrc();
						add_imgSrc.setBitmap(add_bitmap);
						bitmaps.add(add_imgSrc);
					}
					// Page ids are appended in the same order as the images.
					for (int i = 0; i < imgs.size(); i++) {
						pages.add(imgs.get(i).getPageid());
						Log.i("info", "page=" + pages.get(i));
					}
					// The scene id comes from the classroom's own id, while the scene code comes
					// from the reply.
					classroom.setSceneid(classroom.getId());
					classroom.setScenecode(classroomMsg.getScenecode());
					setGridView();
				}
			}
			break;
		case CreateClassroom:
			// 新增微课返回微课详情
			Result<Classroom, Object, Object> result = (Result<Classroom, Object, Object>) msg.obj;
			if (result != null) {
				/*
				 * sceneid~场景ID;scenecode~场景编号;pageid~页码ID;
				 */
				classroom = result.getResult();
				classroom.setId(classroom.getSceneid());
				classroom.setName("新建微课");
				classroom.setDescription("知学,人人都是微课大师!");
				classroom.setCover("default_thum.jpg");
				pages.clear();
				pages.add(classroom.getPageid());
			}
			break;
		case CreateClassroomBg:
			// 上传图片和图片信息返回(包括编辑)
			Result<Classroom, Object, Object> pageResult = (Result<Classroom, Object, Object>) msg.obj;
			if (pageResult != null) {/*
										 * sceneid scenecode num pageid
										 */
				Classroom pageClassroom = pageResult.getResult();
				// num is 1-based, so page 2 writes pages[1]; the slot must already exist, which
				// onRestart's padding provides.
				pages.set(pageClassroom.getNum() - 1,
						pageClassroom.getPageid());
			}
			break;
		case CreateClassroomMP3:
			// 上传MP3和MP3信息返回(包括编辑)
			Result<Classroom, Object, Object> editResult = (Result<Classroom, Object, Object>) msg.obj;
			if (editResult != null) {
				Classroom editClassroom = editResult.getResult();
			}
			break;
		case Uploads:
			// 图片返回imgsrc
			Result<Object, Object, List<String>> result_image = (Result<Object, Object, List<String>>) msg.obj;
			if (result_image != null) {
				List<String> images = result_image.getList();
				if (images == null) {
					images = new ArrayList<>();
				}
				int oldNum = bitmaps.size() - images.size();
				chooseIndex = oldNum - 1;
				page_tv.setText("第" + (chooseIndex + 1) + "页");
				editBg_tv.setVisibility(View.VISIBLE);
				Bitmap bitmap = bitmaps.get(chooseIndex).getBitmap();
				if (bitmap != null) {
					preview_iv.setImageBitmap(bitmap);
				} else {
					String src = "http://img.lessonhub.example/Uploads/" + bitmaps.get(chooseIndex).getSrc();
					LoadImage(src, preview_iv, 0, 0, 0);
				}
				for (int i = 0; i < images.size(); i++) {
					// 将图片与页码关联
					setClassroomBg(images.get(i), oldNum + i);
				}
			}
			break;
		}
	}

	/**
	 * Page 1 always edits pages[0], the page created with the lesson, and every other page is
	 * added with id 0; the value order matches setClassroomBg(ImgSrc).
	 */
	private void setClassroomBg(String path, int pageNum) {
		List<Object> list = new ArrayList<Object>();
		// 判断是修改还是新增
		if (pageNum == 1) {
			list.add("edit");
			list.add(pages.get(0));
		} else {
			list.add("add");
			list.add(0);
		}
		list.add(classroom.getSceneid());
		list.add(classroom.getScenecode());
		list.add(pageNum);
		list.add(path);
		list.add(null);
		setPost(true);
		getData(CreateClassroomBg, list, true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The countdown's final step reads this flag and skips its work while the screen is
		// hidden.
		isShow = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isShow = false;
		// Clearing isRecord makes the countdown loop exit. The recorder is stopped here directly
		// because the countdown's final step does nothing while isShow is false.
		if (isRecord) {
			isRecord = false;
			type_tv.setText(getResources().getString(R.string.begin));
		}
		if (util != null && util.isRecording()) {
			util.stop();
		}
		if (player != null && player.isPlaying()) {
			player.stop();
		}
		recover();
	}

	@Override
	public void setTitleBg() {

	}

	@Override
	public int getParentId() {
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editBg_tv:
			// 选择图片
			if (icu == null) {
				// The chooser is created on first use and kept, and onActivityResult depends on it
				// being set.
				icu = ImageChooseUtil.getInstance();
				icu.setActivity(this);
			}
			new ChoosePhotoPopupWindows(this, v, icu);
			break;
		case R.id.cancal:
			recover();
			cancal_iv.setVisibility(View.GONE);
			hire_iv.setVisibility(View.GONE);
			break;
		case R.id.button:
			record();
			break;
		case R.id.hire:
			// 上传录制的MP3文件
			File file = new File(Environment.getExternalStorageDirectory(),
					chooseIndex + "_ione" + ".mp3");
			saveMP3(file);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// a result this screen did not ask for (its chooser never opened) has no page to go to
		if (icu == null) {
			return;
		}
		icu.onActivityResult(requestCode, data, false, preview_iv, 0,
				new ImageChooseUtil.OnActivityResultListener() {
					private Bitmap bitmap;

					@Override
					public void resultComplete(String imagePath, ImageView imageView) {
						// The picked image is reduced through getSmallBitmap, previewed and saved
						// as prev.jpeg; after 500 ms on a worker thread, saveBg uploads it on the
						// UI thread.
						bitmap = BitmapUtil.getSmallBitmap(imagePath, 10);
						preview_iv.setImageBitmap(bitmap);
						if (bitmap != null) {
							// 存储预览图片
							String path = ShareUtil
									.getSave(CreateClassroomActivity.this)
									+ File.separator + "prev.jpeg";
							ShareUtil.saveMyBitmap(bitmap, path);
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(500);
										runOnUiThread(new Runnable() {
											public void run() {
												// 存储图片
												saveBg(bitmap);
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
	 * 保存到服务器
	 */
	private void saveMP3(File file) {
		if (!file.exists()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast("文件不存在，请修改文件路径");
				}
			});
		} else {
			dialog.show(getSupportFragmentManager(), "1");
			String url = "https://www.lessonhub.example/index.php?c=upfile&a=upload&bizType=0&fileType=2&sessionid="
					+ Constant.sessionid;
			UploadFilesUtile.uploadFile(file, url, new UploadFilesUtile.CallBack() {

				@Override
				public void failureCallBack() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							showToast("上传超时");
						}
					});
				}

				@Override
				public void responseCallBack(Response response) {
					String json = null;
					try {
						json = response.body().string();
					} catch (IOException e) {
						e.printStackTrace();
						failureCallBack();
						return;
					}
					// The reply is trimmed the same way as in saveBg.
					if (json.indexOf("<!") != -1) {
						json = json.substring(1, json.indexOf("<!"));
					} else {
						json = json.substring(1);
					}
					Log.i("info", "json=" + json);
					Type type = new TypeToken<Result<MusicMsg, Object, Object>>() {
					}.getType();
					Gson gson = new Gson();
					final Result<MusicMsg, Object, Object> result = gson.fromJson(
							json, type);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// On success the returned clip is stored at chooseIndex, with url
							// taken from path, so dispose can play it; the record controls are
							// reset, and the clip is then linked to the page.
							if (result.isSu()) {
								dialog.dismiss();
								showToast("音频上传成功");
								MusicMsg mp3model = result.getResult();
								mp3model.setUrl(mp3model.getPath());
								paths.set(chooseIndex, mp3model);
								record_iv.setImageResource(R.drawable.record_open);
								hListViewAdapter.setPaths(paths);
								hListViewAdapter.notifyDataSetChanged();
								cancal_iv.setVisibility(View.GONE);
								hire_iv.setVisibility(View.GONE);
								recover();
								// 执行修改微课操作
								setClassroomMP3(mp3model);
							} else {
								dialog.dismiss();
								showToast(result.getErr_msg());
							}
						}
					});
				}
			});
		}
	}

	private void setClassroomMP3(MusicMsg mp3model) {
		List<Object> list = new ArrayList<Object>();
		// 判断是修改还是新增
		if (pages.size() > chooseIndex && pages.get(chooseIndex) != null) {
			list.add("edit");
			list.add(pages.get(chooseIndex));
			Log.i("info1", pages.get(chooseIndex) + ":" + chooseIndex);
		} else {
			pages.add(null);
			list.add("add");
			list.add(0);
		}
		list.add(classroom.getSceneid());
		list.add(classroom.getScenecode());
		list.add(chooseIndex + 1);
		list.add(mp3model.getPath());
		Log.i("info", chooseIndex + ":" + bitmaps.get(chooseIndex).getSrc());
		list.add(bitmaps.get(chooseIndex).getSrc());
		setPost(true);
		getData(CreateClassroomMP3, list, true);
	}

	/**
	 * 控制录音功能
	 */
	private void record() {
		// A second press clears isRecord, which ends the countdown loop; the dialog shown here is
		// dismissed by the countdown's final step.
		if (isRecord) {
			dialog.show(getSupportFragmentManager(), "1");
			isRecord = false;
			type_tv.setText(getResources().getString(R.string.begin));
		} else {
			// Recording needs a selected page, because the file name and the later upload are tied
			// to chooseIndex.
			if (chooseIndex == -1) {
				showToast("请选择录音图片");
			} else {
				showToast("录音开始");
				type_tv.setText(getResources().getString(R.string.stop));
				// 录音功能
				record_iv.setImageResource(R.drawable.record_stop);
				isRecord = true;
				countDown();
				// The countdown's final step nulls the recorder, so each new recording builds one
				// named for the current page.
				if (util == null) {
					String nowPath = path + "/" + (chooseIndex) + "_ione.mp3";
					util = new AudioRecorder2Mp3Util(null,
							"/sdcard/test_audio_recorder_for_mp3.raw", nowPath);
				}
				// From the second start onward, cleanFile(3) is called on the recorder before it
				// starts again.
				if (canClean) {
					util.cleanFile(3);
				}
				showToast("请说话");
				util.startRecording();
				canClean = true;
			}
		}
	}

	/**
	 * 倒计时
	 */
	private void countDown() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs up to 121 one-second ticks, stopping early once isRecord is false. Tick k
				// shows 120-k seconds left, then counts down. For example, tick 0 shows 00:02:00
				// and leaves 1:59, and tick 120 shows 00:00:00.
				for (int i = 0; i < 121; i++) {
					if (isRecord) {
						final int num = i;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								play_line
										.setLayoutParams(new LinearLayout.LayoutParams(
												0, 5, num));
								remain_line
										.setLayoutParams(new LinearLayout.LayoutParams(
												0, 5, 120 - num));
								if (second < 10) {
									time_tv.setText("00:0" + minute + ":0"
											+ second);
								} else {
									time_tv.setText("00:0" + minute + ":"
											+ second);
								}
								if (second < 1) {
									minute--;
									second = 59;
								} else {
									second--;
								}
							}
						});
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						break;
					}
				}
				// Runs whether the timer ran out or the button stopped it. It restores the 2:00
				// budget, converts the recording, and closes and drops the recorder. The cancel
				// and upload buttons are shown only if the screen is visible.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.i("info", "isShow=" + isShow);
						if (isShow) {
							cancal_iv.setVisibility(View.VISIBLE);
							hire_iv.setVisibility(View.VISIBLE);
							second = 0;
							minute = 2;
							// 停止并保存
							util.stopRecordingAndConvertFile();
							util.cleanFile(1);
							util.close();
							util = null;
							isRecord = false;
							type_tv.setText(getResources().getString(
									R.string.begin));
							showToast("录音结束");
							dialog.dismiss();
						}
					}
				});
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isAccept;
		// Back opens MainActivity with the current classroom and finishes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isAccept = true;
			Intent intent = new Intent(this, MainActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putParcelable("classroom", classroom);
			intent.putExtras(mBundle);
			startActivity(intent);
			finish();
		} else {
			isAccept = super.onKeyDown(keyCode, event);
		}
		return isAccept;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Bimp.bmp holds the images picked in PicActivity. The add tile is removed, the picks are
		// appended, and the add tile comes back while there are fewer than 15 tiles.
		if (Bimp.bmp.size() != 0) {
			// 删除最后一个添加图片对象
			bitmaps.remove(bitmaps.size() - 1);
			// 拼接图片的Base64数据
			final StringBuilder sb = new StringBuilder();
			// The picks are joined as "{b1,b2}", with the trailing comma dropped; when no bitmap
			// is present, the result is "{}".
			sb.append("{");
			for (int i = 0; i < Bimp.bmp.size(); i++) {
				Bitmap bitmap = Bimp.bmp.get(i);
				if (bitmap != null) {
					ImgSrc imgSrc = new ImgSrc();
					imgSrc.setBitmap(bitmap);
					bitmaps.add(imgSrc);
					String base = BitmapUtil.bitmapToBase64(bitmap, false);
					sb.append(base + ",");
				}
			}
			Bimp.max = 15 - bitmaps.size();
			if (bitmaps.size() < 15) {
				ImgSrc add_imgSrc = new ImgSrc();
				add_imgSrc.setBitmap(add_bitmap);
				bitmaps.add(add_imgSrc);
			}
			// Pads paths, and pages with "", to one entry per tile. A new lesson with 2 picks gets
			// paths [null, null, null] and pages [firstId, "", ""]: pages[0] keeps the server's
			// first page id because only it skips the pages add.
			for (int i = paths.size(); i < bitmaps.size(); i++) {
				if (pages.size() == 1 && paths.size() == 0) {
					paths.add(null);
				} else {
					paths.add(null);
					pages.add("");
				}
			}
			setGridView();
			if (sb.indexOf(",") != -1) {
				sb.deleteCharAt(sb.length() - 1);
			}
			sb.append("}");
			// Cleared so that a later restart does not add the same images again.
			Bimp.bmp.clear();
			// 添加bitmap
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(500);
						setPost(true);
						List<Object> list = new ArrayList<Object>();
						list.add(sb.toString());
						list.add(Constant.account.getId());
						list.add(Constant.sessionid);
						getData(Uploads, list, true);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();

		}
	}
}
