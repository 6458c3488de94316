/*
 * Album picker: a grid of the device's image albums, each with its name, picture count and first
 * picture. onShow rereads the albums into the list the adapter holds, and a tap opens
 * ImageGridFragment with that album's pictures in a bundle.
 */
package com.solrolin.weixuebao.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.framework.AdapterImpl;
import com.solrolin.weixuebao.R;
import com.solrolin.weixuebao.model.ImageBucket;
import com.solrolin.weixuebao.model.ImageItem;
import com.solrolin.weixuebao.util.AlbumHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册: the albums that AlbumHelper finds. Tapping one opens ImageGridFragment with its pictures.
 */
public class PicFragment extends WeiXueBaoBaseFragment {
	/**
	 * Shared with the adapter; onShow refills it in place, so the adapter sees the new contents
	 * after notifyDataSetChanged.
	 */
	private List<ImageBucket> dataList = new ArrayList<ImageBucket>();
	private BaseAdapter adapter;

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_pic;
	}

	@Override
	protected void initView() {
		setTitleViewHidden(true);
		((TextView) getView(R.id.title_tv)).setText("相册");
		// The back button finishes the whole activity rather than popping the fragment stack.
		getView(R.id.Left_ll).setVisibility(View.VISIBLE);
		getView(R.id.Left_ll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				baseactivity.finish();
			}
		});
		GridView gridView = (GridView) getView(R.id.gridview);
		// AdapterImpl binds BucketHold fields to views by field name, so image, name_tv and
		// count_tv must match tags or ids in the item layout.
		adapter = new AdapterImpl<ImageBucket>(dataList, baseactivity) {

			@Override
			public int getViewId(int position) {
				return R.layout.item_image_bucket;
			}

			@Override
			public Object getHold() {
				return new BucketHold();
			}

			@Override
			public void initView(View convertView, int position) {
				BucketHold hold = (BucketHold) convertView.getTag();
				ImageBucket bucket = list.get(position);
				hold.name_tv.setText(bucket.bucketName);
				hold.count_tv.setText(bucket.count + "");
				if (bucket.imageList != null && bucket.imageList.size() > 0) {
					ImageItem item = bucket.imageList.get(0);
					String thumb = TextUtils.isEmpty(item.thumbnailPath) ? item.imagePath : item.thumbnailPath;
					baseactivity.getImageLoader().displayImage("file://" + thumb, hold.image);
				} else {
					// Clears the picture so a recycled cell does not keep another album's
					// thumbnail.
					hold.image.setImageDrawable(null);
				}
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<ImageItem> images = dataList.get(position).imageList;
				Bundle bundle = new Bundle();
				// putParcelableArrayList needs an ArrayList, so the list is copied, and a null
				// list becomes an empty one.
				bundle.putParcelableArrayList(ImageGridFragment.EXTRA_IMAGE_LIST,
						new ArrayList<ImageItem>(images == null ? new ArrayList<ImageItem>() : images));
				// When ImageGridFragment is already in the stack, add gives it this bundle and
				// shows it again instead of making a new one.
				baseactivity.add(ImageGridFragment.class, bundle);
			}
		});
	}

	@Override
	public void onShow() {
		super.onShow();
		// The media store is read again each time, so pictures taken meanwhile show up.
		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(baseactivity.getApplicationContext());
		// Cleared before refilling, so repeated shows do not duplicate albums.
		dataList.clear();
		List<ImageBucket> buckets = helper.getImagesBucketList(true);
		if (buckets != null) {
			dataList.addAll(buckets);
		}
		Log.i("info", "albums=" + dataList.size());
		// The base onCreateView calls onShow after initView, so the adapter already exists on the
		// first call.
		adapter.notifyDataSetChanged();
	}

	/**
	 * The fields are filled by reflection in AdapterImpl, which makes them accessible first.
	 */
	private static class BucketHold {
		ImageView image;
		TextView name_tv, count_tv;
	}

	@Override
	public String getTitle() {
		return "相册";
	}
}
