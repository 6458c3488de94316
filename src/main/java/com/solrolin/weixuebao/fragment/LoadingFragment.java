/*
 * Loading dialog showing a SpinnerLoading view, offered to callers through LoadingDataImpl.
 * isShowing tracks the state: show sets it before adding the fragment under the tag "loading",
 * dismiss clears it, and isCanVisible reports it. The empty click listener on loading_rl makes
 * taps on that area land on it and do nothing.
 */
package com.solrolin.weixuebao.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.solrolin.framework.BaseActivity;
import com.solrolin.framework.BaseDialogFragment;
import com.solrolin.framework.LoadingDataImpl;
import com.solrolin.weixuebao.R;
import com.lusfold.spinnerloading.SpinnerLoading;

@SuppressLint("ValidFragment")
public class LoadingFragment extends BaseDialogFragment implements
        LoadingDataImpl{
	private SpinnerLoading loading_v;
    private boolean isShowing=false;
	/**
	 * The activity given here is the one that onCreateDialog and show later use.
	 */
	public LoadingFragment(BaseActivity activity) {
		baseactivity=activity;
	}
		
	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_loading;
	}

	@Override
	protected void initView() {
		loading_v=(SpinnerLoading)view.findViewById(R.id.loading_v);
		view.findViewById(R.id.loading_rl).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(baseactivity);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		isShowing=false;
	}

	@Override
	public void show(String tag) {
		// isShowing is set before the fragment is added, so isCanVisible already reports true
		// while the show is still pending.
		isShowing=true;
		show(baseactivity.getSupportFragmentManager(), "loading");
	}

	@Override
	public boolean isCanVisible() {
		return isShowing;
	}

	@Override
	public void dismissAllowingStateLoss() {
		super.dismissAllowingStateLoss();
		// Also calls dismiss() so that isShowing is cleared.
		dismiss();
	}

	


}
