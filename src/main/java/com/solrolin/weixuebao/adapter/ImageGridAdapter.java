/*
 * Binds album thumbnails to grid cells and tracks picks across taps. Each cell's click handler
 * flips the ImageItem's own isSelected flag, updates the adapter's running count and path map,
 * then redraws the tick and reports the new count.
 */
package com.solrolin.weixuebao.adapter;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.framework.BaseActivity;
import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.model.Bimp;
import com.solrolin.weixuebao.model.ImageItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Thumbnails of one album. Tapping a picture selects or deselects it. The chosen paths are kept in
 * map (image path -> image path, in the order picked); the count goes to the TextCallback. A pick
 * past Bimp.max sends message 1 to the handler, a pick past Bimp.optional_max sends message 0.
 */
public class ImageGridAdapter extends AdapterImpl<ImageItem> {
	private final Handler mHandler;
	private TextCallback textcallback;
	private int selectTotal = 0;
	/**
	 * A LinkedHashMap keeps keys in insertion order, so iterating it yields the paths in the order
	 * they were picked.
	 */
	public Map<String, String> map = new LinkedHashMap<String, String>();

	public ImageGridAdapter(BaseActivity baseActivity, List<ImageItem> list, Handler mHandler) {
		super(list, baseActivity);
		this.mHandler = mHandler;
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_image_grid;
	}

	@Override
	public Object getHold() {
		return new Holder();
	}

	private static class Holder {
		private ImageView image;
		private ImageView isselected;
	}

	@Override
	public void initView(View convertView, int position) {
		final Holder holder = (Holder) convertView.getTag();
		final ImageItem item = list.get(position);
		String thumb = TextUtils.isEmpty(item.thumbnailPath) ? item.imagePath : item.thumbnailPath;
		baseActivity.getImageLoader().displayImage("file://" + thumb, holder.image);
		holder.isselected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
		// The listener is set again on every bind, so a recycled cell always acts on the item it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = item.imagePath;
				if (item.isSelected) {
					item.isSelected = false;
					selectTotal--;
					map.remove(path);
				} else if (selectTotal >= Bimp.max) {
					// 超出总数
					mHandler.sendEmptyMessage(1);
					return;
				} else if (selectTotal >= Bimp.optional_max) {
					// 超出每次可选数
					mHandler.sendEmptyMessage(0);
					return;
				} else {
					item.isSelected = true;
					selectTotal++;
					map.put(path, path);
				}
				Log.i("info", "selected " + selectTotal);
				// Only reached when the selection changed; the limit branches return before the
				// tick and the callback are touched.
				holder.isselected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
				if (textcallback != null)
					textcallback.onListen(selectTotal);
			}
		});
	}

	public interface TextCallback {
		public void onListen(int count);
	}
}
