/*
 * Shows three statistics fetched from the server and refreshes them on a pull-down. initView binds
 * the swipe container and the three text views, then starts the first load. getStatisticalData
 * sends the request through the base fragment's getData with the code statistical_data. getResult
 * receives the reply as a Message, fills the text views and stops the spinner.
 */
package com.solrolin.weixuebao.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.model.Result;
import com.solrolin.weixuebao.model.StatisticalData;

public class SettingFragment extends WeiXueBaoBaseFragment {
	private Context context;
	private TextView gather_tv;
	private TextView show_tv;
	private TextView total_tv;
	private SwipeRefreshLayout swipe_container;

	/**
	 * Android recreates fragments through this public no-argument constructor, so it must stay
	 * even though newInstance is the usual entry point.
	 */
	public SettingFragment() {

	}

	public static SettingFragment newInstance(Context context) {
		SettingFragment fragment = new SettingFragment();
		fragment.context = context;
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initView() {
		setTitleViewHidden(true);
		swipe_container = (SwipeRefreshLayout) getView(R.id.swipe_container);
		swipe_container
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						getStatisticalData();
					}
				});
		swipe_container.setColorSchemeResources(R.color.title_bg);
		gather_tv = (TextView) getView(R.id.gather_tv);
		show_tv = (TextView) getView(R.id.show_tv);
		total_tv = (TextView) getView(R.id.total_tv);
		// The first load runs as soon as the views are bound; later loads come only from a
		// pull-down.
		getStatisticalData();
	}

	private void getStatisticalData() {
		baseactivity.setPost(false);
		getData(statistical_data, null, false);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_setting;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case statistical_data:
			Result<StatisticalData, Object, Object> result = (Result<StatisticalData, Object, Object>) msg.obj;
			if (result != null) {
				StatisticalData sd = result.getResult();
				if (sd != null) {
					// Each value is appended to "" so setText receives a String; note that
					// total_tv shows getOpen and show_tv shows getPv.
					gather_tv.setText(sd.getDt() + "");
					total_tv.setText(sd.getOpen() + "");
					show_tv.setText(sd.getPv() + "");
				}
			}
			break;
		}
		// Stops the refresh spinner for every message, even one that is not statistical_data.
		swipe_container.setRefreshing(false);
	}
}
