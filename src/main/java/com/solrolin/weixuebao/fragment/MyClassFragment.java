/*
 * Shows the user's own classrooms in a paged RecyclerView with pull-to-refresh, load-more,
 * tap-to-open and delete. getMyClassroom sends the page number and pageSize through getData.
 * getResult then replaces or appends to list and uses the returned size to decide whether more
 * pages exist. The page, isAll and mIsLoading fields are shared by the refresh listener, the load
 * listener and getResult; mIsLoading is set when a list request starts and cleared only when its
 * get_my_Classroom reply is handled. Deletion goes through a confirmation dialog, and the row's
 * index is kept in delete_index until the delete reply arrives.
 */
package com.solrolin.weixuebao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.activity.WebActivity;
import com.solrolin.weixuebao.adapter.HeaderBottomAdapter;
import com.solrolin.weixuebao.adapter.MyClassroomAdapter;
import com.solrolin.weixuebao.dialog.DeleteDialog;
import com.solrolin.weixuebao.model.Classroom;
import com.solrolin.weixuebao.model.Constant;
import com.solrolin.weixuebao.model.Map;
import com.solrolin.weixuebao.model.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课堂
 * 
 * @ClassName: MyClassFragment
 */
public class MyClassFragment extends WeiXueBaoBaseFragment {

	private RecyclerView recyclerView;
	private MyClassroomAdapter adapter;
	/**
	 * The adapter is given this same list instance, so every clear, addAll or remove must be
	 * followed by an adapter notify call.
	 */
	private List<Classroom> list = new ArrayList<Classroom>();
	private Context context;
	private View empty_tv;
	private int page = 1;// 当前页
	private int pageSize = 10;// 每页显示条数
	/**
	 * Becomes true when a page comes back shorter than pageSize; while true, load-more requests
	 * are ignored.
	 */
	private boolean isAll;// 是否已经全部显示
	private boolean mIsLoading;// 是否正在加载数据
	/**
	 * Holds the row chosen for deletion between the dialog confirmation and the server reply.
	 */
	private int delete_index;
	private SwipeRefreshLayout swipe_container;

	public static MyClassFragment newInstance(Context context) {
		MyClassFragment fragment = new MyClassFragment();
		// The context goes onto the field directly; the arguments Bundle stays empty.
		fragment.context = context;
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initView() {
		setTitleViewHidden(true);
		recyclerView = (RecyclerView) getView(R.id.listView);
		empty_tv = getView(R.id.empty_tv);
		adapter = new MyClassroomAdapter(baseactivity, list, recyclerView,
				new MyClassroomAdapter.DeleteInterface() {
					@Override
					public void delete(int index) {
						delete_index = index;
						Classroom classroom = list.get(index);
						deleteClassroom(classroom);
					}
				});
		recyclerView.setLayoutManager(new LinearLayoutManager(baseactivity));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(adapter);
		swipe_container=(SwipeRefreshLayout)getView(R.id.swipe_container);
		swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Going back to page 1 and clearing the list first makes getResult take its
				// replace branch.
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				getMyClassroom();
				// If every page had been loaded, the bottom count goes back to 1 so the footer can
				// show again.
				if (isAll) {
					isAll = false;
					adapter.setmBottomCount(1);
				}
			}
		});
		swipe_container.setColorSchemeResources(R.color.title_bg);
		adapter.setOnItemClickListener(new HeaderBottomAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				Intent intent = new Intent(baseactivity, WebActivity.class);
				Classroom classroom = list.get(position);
				Bundle bundle = new Bundle();
				bundle.putParcelable("classroom", classroom);
				intent.putExtras(bundle);
				baseactivity.startActivity(intent);
			}
		});
		adapter.setmOnLoadingListener(new HeaderBottomAdapter.OnLoadingListener() {
			@Override
			public void loading() {
				// A new page is requested only when no request is running and more pages may
				// exist; a second loading() call before page 2 returns is dropped.
				if (!mIsLoading && !isAll) {
					page++;
					mIsLoading = true;
					getMyClassroom();
				}
			}
		});
	}

	/**
	 * 删除课堂的dialog
	 * @param classroom 课堂实体
	 */
	private void deleteClassroom(final Classroom classroom) {
		DeleteDialog dialog = DeleteDialog.newInstance(baseactivity);
		dialog.setDeleteInfterface(new DeleteDialog.DeleteInfterface() {
			@Override
			public void delete() {
				List<Object> list =new ArrayList<Object>();
				// Parameters are sent in order: "scene", "delscene", the classroom id, then the
				// session id.
				list.add("scene");
				list.add("delscene");
				list.add(classroom.getId());
				list.add(Constant.sessionid);
				baseactivity.setPost(false);
				getData(deleteClassroom, list, true);
			}
		});
		dialog.show(getFragmentManager(), "1");
	}


	/**
	 * 获得自己的课堂列表
	 */
	public void getMyClassroom() {
		// Also set here because refresh, onShow and refresh(-1, …) call this directly without
		// going through loading().
		mIsLoading = true;
		baseactivity.setPost(true);
		List<Object> list = new ArrayList<Object>();
		list.add(page);
		list.add(pageSize);
		getData(get_my_Classroom, list, false);
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case get_my_Classroom:// 获得自己课堂列表
			Result<Object, Map, List<Classroom>> result = (Result<Object, Map, List<Classroom>>) msg.obj;
			if (result != null) {
				List<Classroom> classroomList = result.getList();
				// A missing list counts as empty, so its size 0 is below pageSize and marks
				// everything as loaded.
				if (classroomList == null) {
					classroomList = new ArrayList<Classroom>();
				}
				if (page == 1 && !isAll) {
					adapter.setmBottomCount(1);
				}
				// With pageSize 10, a reply of 7 rows hides the footer and sets isAll; a reply of
				// exactly 10 allows one more request even if it returns nothing.
				if (classroomList.size() < pageSize) {
					adapter.setmBottomCount(0);
					isAll = true;
				} else {
					isAll = false;
				}
				// Page 1 replaces the contents, while later pages are appended.
				if (page == 1) {
					// 刷新
					list.clear();
				}
				list.addAll(classroomList);
				adapter.notifyDataSetChanged();
				if(list.size()==0){
					empty_tv.setVisibility(View.VISIBLE);
				}else{
					empty_tv.setVisibility(View.GONE);
				}
			}else{
				// the failed page is asked for again by the next load
				if (page > 1) {
					// Page 1 is never decremented, so page stays at least 1.
					page--;
				}
				if(list.size()==0){
					empty_tv.setVisibility(View.VISIBLE);
				}else{
					empty_tv.setVisibility(View.GONE);
				}
			}
			// Runs after both success and failure, so the spinner stops and the next load is
			// allowed either way.
			swipe_container.setRefreshing(false);
			mIsLoading = false;
			break;
		case deleteClassroom:// 删除课堂
			Result<Object, Object, Object> result_del = (Result<Object, Object, Object>) msg.obj;
			if (result_del != null) {
				// The row is removed only when a reply arrived, using the index saved when the
				// delete was chosen.
				list.remove(delete_index);
				adapter.notifyItemRemoved(delete_index);
				if(list.size()==0){
					empty_tv.setVisibility(View.VISIBLE);
				}else{
					empty_tv.setVisibility(View.GONE);
				}
				// The server's err_msg is shown as the toast, even when the delete succeeded.
				baseactivity.showToast(result_del.getErr_msg());
			}
			break;
		}
	}

	@Override
	public void onShow() {
		super.onShow();
		Log.i("info", "123");
		// 刷新
		list.clear();
		adapter.notifyDataSetChanged();
		swipe_container.setRefreshing(true);
		page = 1;
		getMyClassroom();
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_my_class;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("info", requestCode + ":" + resultCode);
	}

	/**
	 * An index of -1 reloads everything from page 1; any other index replaces that row in place,
	 * so refresh(2, c) swaps the third row for c.
	 */
	public void refresh(int index, Classroom intent_classroom) {
		Log.i("info", "index=" + index);
		if (index == -1) {
			//刷新
			if(list!=null){
				list.clear();
				adapter.notifyDataSetChanged();
				swipe_container.setRefreshing(true);
				page = 1;
				getMyClassroom();
			}
		} else {
			list.set(index, intent_classroom);
			adapter.notifyDataSetChanged();
		}
	}

	public void notifyDataSetChanged() {
		// adapter is null until initView has run, so this can be called before then without
		// effect.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
