package com.solrolin.framework;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of every screen: its layout, a stack of fragments in getParentId(), and the requests of
 * getData, whose answers come back to getResult on the main thread.
 */
public abstract class BaseActivity extends FragmentActivity {
	/** The code the server gives a request whose session it does not know. */
	public static final int SESSION_EXPIRED = 401;
	private static final OkHttpClient client = new OkHttpClient();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private boolean post;
	private Dispose dispose;
	/** The loading indicator this screen set while it was created. */
	private LoadingDataImpl impl;

	public interface Dispose {
		public void dispose();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		setTitleBg();
	}

	/** Coming into view, the screen's own loading indicator becomes the application's again. */
	@Override
	protected void onResume() {
		super.onResume();
		if (impl == null) {
			impl = getBaseApplication().getImpl();
		}
		getBaseApplication().setImpl(impl);
	}

	public abstract int getLayoutId();

	/** The view that holds the fragments; 0 when the screen has none. */
	public abstract int getParentId();

	public abstract void getResult(Message msg);

	public abstract void setTitleBg();

	public void setTitleBg(int colour) {
		getWindow().setStatusBarColor(getResources().getColor(colour));
	}

	public void add(Class<? extends BaseFragment> c) {
		add(c, null);
	}

	/**
	 * Shows a fragment of class c on top. When one is already in the stack, the fragments above
	 * it go and it comes back into view; else a new one is made.
	 */
	public void add(Class<? extends BaseFragment> c, Bundle bundle) {
		BaseFragment old = getOldFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		int index = -1;
		for (int i = 0; i < fragments.size(); i++) {
			if (fragments.get(i).getClass() == c) {
				index = i;
			}
		}
		BaseFragment fragment;
		if (index != -1) {
			fragment = fragments.get(index);
			if (fragment == old) {
				if (bundle != null) {
					fragment.setBundle(bundle);
					fragment.onShow();
				}
				return;
			}
			while (fragments.size() > index + 1) {
				BaseFragment top = fragments.remove(fragments.size() - 1);
				top.hide();
				ft.remove(top);
			}
			if (bundle != null) {
				fragment.setBundle(bundle);
			}
			ft.show(fragment);
			ft.commitNowAllowingStateLoss();
			fragment.onShow();
			return;
		}
		try {
			fragment = c.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		fragment.setBundle(bundle);
		if (old != null) {
			old.hide();
			ft.hide(old);
		}
		fragments.add(fragment);
		ft.add(getParentId(), fragment);
		ft.commitNowAllowingStateLoss();
	}

	/** Removes the fragment on top and shows the one under it. */
	public void back() {
		if (fragments.size() <= 1) {
			finish();
			return;
		}
		BaseFragment top = fragments.remove(fragments.size() - 1);
		top.hide();
		BaseFragment fragment = getOldFragment();
		getSupportFragmentManager().beginTransaction().remove(top).show(fragment)
				.commitNowAllowingStateLoss();
		fragment.onShow();
	}

	/** The fragment in view, or null. */
	public BaseFragment getOldFragment() {
		return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
	}

	/** true: the next requests send their parameters as a form body; false: in the query. */
	public void setPost(boolean post) {
		this.post = post;
	}

	public void getData(int what, List<Object> params, boolean showLoading) {
		getData(what, params, showLoading, null);
	}

	/**
	 * Sends request what off the main thread; its answer reaches fragment's getResult, or this
	 * activity's when fragment is null. A failure shows its message and hands on a null msg.obj.
	 */
	void getData(final int what, List<Object> params, final boolean showLoading,
			final BaseFragment fragment) {
		final ParseImpl parse = getBaseApplication().getParseImpl();
		final LoadingDataImpl loading = getBaseApplication().getImpl();
		if (params == null) {
			params = new ArrayList<Object>();
		}
		List<NameValuePair> pairs = parse.InitObject(what, params);
		String url = ServerSetting.apply(parse.getHttpUrl(what));
		Request.Builder builder = new Request.Builder();
		if (post) {
			FormBody.Builder body = new FormBody.Builder();
			for (NameValuePair pair : pairs) {
				body.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
			}
			builder.url(url).post(body.build());
		} else {
			HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
			for (NameValuePair pair : pairs) {
				query.addQueryParameter(pair.getName(), pair.getValue());
			}
			builder.url(query.build());
		}
		List<NameValuePair> headers = parse.setHeader();
		if (headers != null) {
			for (NameValuePair pair : headers) {
				builder.addHeader(pair.getName(), pair.getValue());
			}
		}
		final Request request = builder.build();
		if (showLoading && loading != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// requests at once share the one indicator
					if (!loading.isCanVisible()) {
						loading.show("loading");
					}
				}
			});
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					Response response = client.newCall(request).execute();
					body = response.body().string();
				} catch (IOException e) {
					Log.i("info", "request " + what + " failed: " + e);
				}
				final String json = body;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (showLoading && loading != null && loading.isCanVisible()) {
							loading.dismiss();
						}
						Message msg = Message.obtain();
						msg.what = what;
						if (json == null) {
							showToast("网络不给力");
						} else {
							Result<?, ?, ?> result = parse.ParseObject(what, json);
							if (result.getCode() == SESSION_EXPIRED && dispose != null) {
								dispose.dispose();
								return;
							}
							if (result.isSu()) {
								msg.obj = result;
							} else {
								showToast(result.getErrorMsg());
							}
						}
						if (fragment != null) {
							fragment.getResult(msg);
						} else {
							getResult(msg);
						}
					}
				});
			}
		}).start();
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void LoadImage(String url, ImageView imageView, int loadingRes, int failRes, int emptyRes) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingRes).showImageOnFail(failRes)
				.showImageForEmptyUri(emptyRes).cacheInMemory(true).build();
		getImageLoader().displayImage(url, imageView, options);
	}

	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public void hideSoftInput() {
		View view = getCurrentFocus();
		if (view != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public BaseApplication getBaseApplication() {
		return (BaseApplication) getApplication();
	}

	public void setDispose(Dispose dispose) {
		this.dispose = dispose;
	}
}
