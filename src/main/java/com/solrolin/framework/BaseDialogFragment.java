/*
 * Base for dialogs whose content is inflated from a layout. The host activity is kept as a
 * BaseActivity on attach, and on view creation the layout is inflated, kept in view, and set up
 * through initView before it is returned.
 */
package com.solrolin.framework;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog whose content is the layout of getViewLayoutId(), set up in initView.
 */
public abstract class BaseDialogFragment extends DialogFragment {
	protected BaseActivity baseactivity;
	protected View view;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Only the first attach sets the host; the cast throws ClassCastException if the host
		// activity is not a BaseActivity.
		if (baseactivity == null) {
			baseactivity = (BaseActivity) getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(getViewLayoutId(), container, false);
		// initView runs after view is assigned, so subclasses can look up their child views
		// through it.
		initView();
		return view;
	}

	protected abstract int getViewLayoutId();

	protected abstract void initView();
}
