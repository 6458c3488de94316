package com.solrolin.weixuebao.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views, like ListView's. Each header takes a whole row: with n columns a
 * header is position k*n (spanning the grid's width) followed by n-1 empty cells, so with 2 columns
 * and one header the adapter's first item is position 2. Add headers before setAdapter.
 */
public class HeaderGridView extends GridView {
	private final List<FrameLayout> headers = new ArrayList<FrameLayout>();
	// no initializer: GridView's constructor calls setNumColumns before field initializers run
	private int requestedColumns;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setNumColumns(int numColumns) {
		requestedColumns = numColumns;
		super.setNumColumns(numColumns);
	}

	private int columns() {
		int n = getNumColumns();
		return n > 0 ? n : Math.max(requestedColumns, 1);
	}

	public void addHeaderView(View view) {
		// The container measures itself at the grid's full width, so the header spans every column.
		FrameLayout container = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
						- HeaderGridView.this.getPaddingRight();
				if (width > 0)
					widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		};
		container.addView(view);
		headers.add(container);
	}

	public int getHeaderViewCount() {
		return headers.size();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
	}

	/** Puts the header rows in front of the wrapped adapter's items. */
	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		private int headerCount() {
			return headers.size() * columns();
		}

		@Override
		public int getCount() {
			return headerCount() + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headerCount() ? null : adapter.getItem(position - headerCount());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCount() ? -1 : adapter.getItemId(position - headerCount());
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return headers.isEmpty() && adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= headerCount() && adapter.isEnabled(position - headerCount());
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return position < headerCount() ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER
					: adapter.getItemViewType(position - headerCount());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCount())
				return adapter.getView(position - headerCount(), convertView, parent);
			final FrameLayout header = headers.get(position / columns());
			if (position % columns() == 0)
				return header;
			// An empty, invisible cell as tall as its header fills the rest of the row.
			View filler = new View(getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
				}
			};
			filler.setVisibility(View.INVISIBLE);
			return filler;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
