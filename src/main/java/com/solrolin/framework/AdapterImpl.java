package com.solrolin.framework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A list adapter whose rows are the layout of getViewId(position); the fields of getHold() are
 * bound to the row's views by tag or id name and the hold is kept as the row's tag.
 */
public abstract class AdapterImpl<T> extends BaseAdapter {
	protected List<T> list;
	protected BaseActivity baseActivity;

	public AdapterImpl(List<T> list, Context context) {
		this.list = list;
		this.baseActivity = (BaseActivity) context;
	}

	public abstract int getViewId(int position);

	public abstract Object getHold();

	public abstract void initView(View view, int position);

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(baseActivity).inflate(getViewId(position), parent, false);
			Object hold = getHold();
			for (Field f : hold.getClass().getDeclaredFields()) {
				View view = convertView.findViewWithTag(f.getName());
				if (view == null) {
					view = convertView.findViewById(baseActivity.getResources().getIdentifier(f.getName(),
							"id", baseActivity.getPackageName()));
				}
				if (view != null && f.getType().isInstance(view)) {
					f.setAccessible(true);
					try {
						f.set(hold, view);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
			convertView.setTag(hold);
		}
		initView(convertView, position);
		return convertView;
	}
}
