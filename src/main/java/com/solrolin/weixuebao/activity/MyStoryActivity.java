/*
 * Shows a paged News list in a RecyclerView, with pull-to-refresh and loading of more items on
 * reaching the bottom. initView wires up the adapter and the swipe layout and starts the first
 * request; getMyStory asks for the current page, and getResult merges the reply into the shared
 * list. The page, isAll and mIsLoading fields are shared by the refresh listener, the bottom
 * listener and getResult. Leaving through the title bar or the back key sets Constant.index to -2
 * before finishing.
 */
package com.solrolin.weixuebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.adapter.HeaderBottomAdapter;
import com.solrolin.weixuebao.adapter.NewsAdapter;
import com.solrolin.weixuebao.application.WeiXueBaoApplication;
import com.solrolin.weixuebao.fragment.LoadingFragment;
import com.solrolin.weixuebao.model.Constant;
import com.solrolin.weixuebao.model.News;
import com.solrolin.weixuebao.model.Result;
import com.solrolin.weixuebao.util.HttpUrl;

import java.util.ArrayList;
import java.util.List;

public class MyStoryActivity extends WeiXueBaoBaseActivity implements
		HttpUrl {

	/**
	 * This is the same list object that is given to NewsAdapter, and getResult clears and appends
	 * to it rather than replacing it.
	 */
	private List<News> list = new ArrayList<News>();

	private NewsAdapter adapter;
	private RecyclerView recyclerView;

	/**
	 * Page numbers start at 1. A refresh resets this to 1, the bottom listener increments it, and
	 * getResult steps it back after a failed later page.
	 */
	private int page = 1;
	/**
	 * getResult sets this when a reply has fewer than 7 items; while it is true the bottom
	 * listener starts no request.
	 */
	private boolean isAll;
	/**
	 * Stays true from getMyStory until getResult handles the reply, so repeated bottom scrolls
	 * don't start overlapping requests.
	 */
	private boolean mIsLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title_tv)).setText(getResources()
				.getString(R.string.my_story));
		findViewById(R.id.Left_ll).setVisibility(View.VISIBLE);
		findViewById(R.id.Left_ll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Constant.index = -2;
				finish();
			}
		});
		((WeiXueBaoApplication) getApplication()).setImpl(new LoadingFragment(
				this));
		initView();
	}

	private SwipeRefreshLayout swipe_container;

	private void initView() {
		recyclerView = (RecyclerView) findViewById(R.id.listView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		adapter = new NewsAdapter(this, list, recyclerView);
		// Starts with one bottom row in the adapter; getResult drops it to 0 once a short page
		// shows the list has ended.
		adapter.setmBottomCount(1);
		adapter.setmOnLoadingListener(new HeaderBottomAdapter.OnLoadingListener() {

			@Override
			public void loading() {
				// page is incremented before the call so that getMyStory sends the next page
				// number, for example 2 after the first load.
				if (!mIsLoading && !isAll) {
					page++;
					mIsLoading = true;

					getMyStory();

				}
			}
		});
		recyclerView.setAdapter(adapter);
		swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipe_container
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Restarting at page 1 makes getResult clear the old items before adding
						// the reply.
						page = 1;
						getMyStory();
					}
				});
		swipe_container.setColorSchemeResources(R.color.title_bg);

		// Shows the spinner for the first load; getResult hides it on success and on failure.
		swipe_container.setRefreshing(true);
		getMyStory();
	}

	/**
	 * Builds the positional arguments for getNewsList (two fixed strings, the number 66 and the
	 * current page) and passes them to getData.
	 */
	private void getMyStory() {
		mIsLoading = true;
		setPost(false);
		List<Object> list = new ArrayList<Object>();
		list.add("school");
		list.add("app_school");
		list.add(66);
		list.add(page);
		getData(getNewsList, list, false);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_classroom;
	}

	@Override
	public void getResult(Message msg) {
		switch (msg.what) {
		case getNewsList:
			Result<Object, Object, List<News>> result = (Result<Object, Object, List<News>>) msg.obj;
			if (result != null) {
				List<News> newsList = result.getList();
				if (newsList == null) {
					newsList = new ArrayList<News>();
				}
				// Restores the bottom row on a first page, because an earlier short page may have
				// set it to 0.
				if (page == 1) {
					adapter.setmBottomCount(1);
				}
				// fewer than a full page means there is nothing more to load
				if (newsList.size() < 7) {
					adapter.setmBottomCount(0);
					isAll = true;
				} else {
					isAll = false;
				}
				// Only page 1 replaces the items. A later page of 7 items is appended after the
				// ones already shown.
				if (page == 1) {
					list.clear();
				}
				list.addAll(newsList);

				adapter.notifyDataSetChanged();
			} else if (page > 1) {
				// the failed page is asked for again by the next load
				page--;
			}
			mIsLoading = false;
			swipe_container.setRefreshing(false);
			break;

		default:
			break;
		}
	}

	@Override
	public void setTitleBg() {
	}

	@Override
	public int getParentId() {
		return 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Handles the back key like the title-bar button and reports the event as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Constant.index = -2;
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
}
