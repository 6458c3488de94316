/*
 * Shows a paged grid of recommended items with pull-to-refresh. A header above the grid holds
 * three shortcut entries, and a bottom bar opens the personal centre or a record popup. The field
 * list is shared with ChoicenessAdapter, while page, mIsLoading and isAll drive paging. initView
 * and a pull-down fetch page 1, and the adapter's loading callback fetches the next page.
 * getResult appends each reply, decides from its size whether more pages remain and stops the
 * spinner.
 */
package com.solrolin.weixuebao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.activity.ClassroomActivity;
import com.solrolin.weixuebao.activity.MyStoryActivity;
import com.solrolin.weixuebao.activity.NewsActivity;
import com.solrolin.weixuebao.activity.WebActivity;
import com.solrolin.weixuebao.adapter.ChoicenessAdapter;
import com.solrolin.weixuebao.model.Map;
import com.solrolin.weixuebao.model.Recommend;
import com.solrolin.weixuebao.model.Result;
import com.solrolin.weixuebao.popupwindows.RecordPopupWindows;
import com.solrolin.weixuebao.view.HeaderGridView;

import java.util.ArrayList;
import java.util.List;

public class SquareFragment extends WeiXueBaoBaseFragment implements
		View.OnClickListener {
	private View headView;
	private View bottomView;
	private HeaderGridView gridView;
	private ChoicenessAdapter adapter;
	/**
	 * The adapter is built on this same list object, so rows are changed here and then announced
	 * with notifyDataSetChanged.
	 */
	private List<Recommend> list = new ArrayList<Recommend>();
	private SwipeRefreshLayout swipe_container;
	/**
	 * True from each request until its reply; while set, the adapter's loading callback asks for
	 * nothing.
	 */
	private boolean mIsLoading;
	private int page = 1;
	/**
	 * Set once a reply brings fewer than 8 items; while true no further pages are requested.
	 */
	private boolean isAll;

	@Override
	protected void initView() {
		setTitleViewHidden(true);
		((TextView) getView(R.id.title_tv)).setText(getResources().getString(
				R.string.square));
		initBottomView();
		swipe_container = (SwipeRefreshLayout) getView(R.id.swipe_container);
		swipe_container
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull-down starts over: page returns to 1 and the rows are cleared
						// before the new request. If paging had ended, it is re-enabled with the
						// loading cell restored.
						page = 1;
						list.clear();
						adapter.notifyDataSetChanged();
						getChoicenessClass();
						if (isAll) {
							isAll = false;
							adapter.setmBottomCount(1);
						}
					}
				});
		swipe_container.setColorSchemeResources(R.color.title_bg);
		gridView = (HeaderGridView) getView(R.id.gridView);
		headView = LayoutInflater.from(baseactivity).inflate(
				R.layout.head_square, null);
		gridView.addHeaderView(headView);
		adapter = new ChoicenessAdapter(baseactivity, list);
		adapter.setOnLoadingListener(new ChoicenessAdapter.OnLoadingListener() {

			@Override
			public void loading() {
				// Example: with page 2 pending, mIsLoading is true and this does nothing; once
				// page 2 returns 8 items, the next call moves to page 3.
				if (!mIsLoading && !isAll) {
					page++;
					mIsLoading = true;
					getChoicenessClass();
				}
			}
		});
		gridView.setAdapter(adapter);
		setOnClick();
		getChoicenessClass();
	}

	private void setOnClick() {
		headView.findViewById(R.id.classroom_ll).setOnClickListener(this);
		headView.findViewById(R.id.news_ll).setOnClickListener(this);
		headView.findViewById(R.id.my_story_ll).setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header occupies the first two grid positions, so position 2 maps to list
				// index 0; the loading cell after the list opens nothing.
				if (position >= 2 && position - 2 < list.size()) {// 进入微场景
					Intent intent = new Intent(baseactivity, WebActivity.class);
					Recommend recommend = list.get(position - 2);
					Bundle bundle = new Bundle();
					bundle.putParcelable("recommend", recommend);
					intent.putExtras(bundle);
					baseactivity.startActivity(intent);
				}
			}
		});
	}

	private void initBottomView() {
		((ImageView) getView(R.id.square_iv))
				.setImageResource(R.drawable.square_light);
		((TextView) getView(R.id.square_tv)).setTextColor(getResources()
				.getColor(R.color.title_bg));
		((ImageView) getView(R.id.center_iv))
				.setImageResource(R.drawable.user_grey);
		((TextView) getView(R.id.center_tv)).setTextColor(getResources()
				.getColor(R.color.text));
		getView(R.id.center_rl).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				baseactivity.add(PersonCentreFragment.class);
			}
		});

		getView(R.id.add_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new RecordPopupWindows(baseactivity, v);
			}
		});

	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_square;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.square);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.classroom_ll:
			intent = new Intent(baseactivity, ClassroomActivity.class);
			baseactivity.startActivity(intent);
			break;
		case R.id.news_ll:
			intent = new Intent(baseactivity, NewsActivity.class);
			baseactivity.startActivity(intent);
			break;
		case R.id.my_story_ll:
			intent = new Intent(baseactivity, MyStoryActivity.class);
			baseactivity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void getChoicenessClass() {
		// Set here too, so the first load and a pull-down also block the loading callback.
		mIsLoading = true;
		baseactivity.setPost(false);
		// This local list shadows the field and holds the request parameters in order: three fixed
		// strings, then the page number.
		List<Object> list = new ArrayList<Object>();
		list.add("show");
		list.add("index");
		list.add("app");
		list.add(page);
		getData(getChoicenessClass, list, false);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case getChoicenessClass:
			Result<Object, Map, List<Recommend>> result = (Result<Object, Map, List<Recommend>>) msg.obj;
			if (result != null) {
				List<Recommend> recommends = result.getList();
				// A null list is treated as empty, which then counts as the last page.
				if (recommends == null) {
					recommends = new ArrayList<Recommend>();
				}
				// On page 1 the loading cell is shown first; the size check below may hide it
				// again.
				if (page == 1 && !isAll) {
					adapter.setmBottomCount(1);
				}
				// Example: a reply of 8 items keeps the loading cell and paging on, while a reply
				// of 5 hides the cell and sets isAll. A last page of exactly 8 therefore leads to
				// one more request that comes back short.
				if (recommends.size() < 8) {
					adapter.setmBottomCount(0);
					isAll = true;
				} else {
					isAll = false;
				}
				// Page 1 replaces whatever rows are present instead of adding to them.
				if (page == 1) {
					list.clear();
				}
				list.addAll(recommends);
				adapter.notifyDataSetChanged();
			} else if (page > 1) {
				// the failed page is asked for again by the next load
				page--;
			}
			// Also reached for a null result, so a failed reply frees the next load and stops the
			// spinner.
			mIsLoading = false;
			swipe_container.setRefreshing(false);
			break;
		}
	}
}
