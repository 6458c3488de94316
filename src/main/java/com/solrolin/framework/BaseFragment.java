package com.solrolin.framework;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Base of the screens that BaseActivity stacks: a title line (getTitle) over the layout of
 * getViewLayoutId(), on the background of getBackGroundId().
 */
public abstract class BaseFragment extends Fragment {
	/** The host, set before onCreate. */
	protected BaseActivity baseactivity;
	private View view;
	private TextView title_tv;
	private boolean titleHidden;
	private Bundle bundle;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		baseactivity = (BaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(baseactivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		if (getBackGroundId() != 0) {
			layout.setBackgroundResource(getBackGroundId());
		}
		title_tv = new TextView(baseactivity);
		title_tv.setText(getTitle());
		title_tv.setVisibility(titleHidden ? View.GONE : View.VISIBLE);
		layout.addView(title_tv);
		view = inflater.inflate(getViewLayoutId(), layout, false);
		layout.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initView();
		onShow();
		return layout;
	}

	protected abstract int getViewLayoutId();

	protected abstract void initView();

	public View getView(int id) {
		return view.findViewById(id);
	}

	public void setTitleViewHidden(boolean hidden) {
		titleHidden = hidden;
		if (title_tv != null) {
			title_tv.setVisibility(hidden ? View.GONE : View.VISIBLE);
		}
	}

	public String getTitle() {
		return "";
	}

	public int getBackGroundId() {
		return 0;
	}

	public void getData(int what, List<Object> params, boolean showLoading) {
		baseactivity.getData(what, params, showLoading, this);
	}

	/** The answer of this fragment's getData; msg.obj is null when the request failed. */
	public void getResult(Message msg) {
	}

	/** Called each time the fragment comes into view, after initView. */
	public void onShow() {
	}

	/** Called when the fragment leaves the view. */
	public void hide() {
	}

	public Bundle getBundle() {
		return bundle;
	}

	void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public BaseApplication getBaseApplication() {
		return baseactivity.getBaseApplication();
	}
}
