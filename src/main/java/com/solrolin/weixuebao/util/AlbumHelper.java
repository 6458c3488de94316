/*
 * Builds the picture albums from two media store queries. The first maps each image id to its
 * thumbnail file; the second lists every picture newest first and adds each one to its bucket's
 * album. Albums appear in the order their buckets are first seen. A process-wide singleton holds
 * the content resolver and the cached album list, and init must run before getImagesBucketList,
 * which queries through the resolver that init stores.
 */
package com.solrolin.weixuebao.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.solrolin.weixuebao.model.ImageBucket;
import com.solrolin.weixuebao.model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the pictures of the media store through the content resolver and groups them into albums
 * (ImageBucket, one per media store bucket, newest picture first). An item's thumbnailPath is the
 * media store's thumbnail, or the picture itself when it has none.
 */
public class AlbumHelper {
	/**
	 * The single shared instance, whose resolver and cached list outlive any one screen.
	 */
	private static AlbumHelper instance;

	private ContentResolver cr;
	private List<ImageBucket> buckets;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/**
	 * Only the first context's resolver is kept; later calls do nothing.
	 */
	public void init(Context context) {
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	/**
	 * The albums; read once and kept, unless refresh asks to read the media store again.
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		// Example: a first call with false reads the store, a second call with false returns the
		// same list object, and a call with true rereads the store and replaces the list.
		if (buckets == null || refresh) {
			buckets = readBuckets();
		}
		return buckets;
	}

	private List<ImageBucket> readBuckets() {
		HashMap<String, String> thumbnails = readThumbnails();
		// Insertion order is kept, so the album holding the newest picture comes first.
		LinkedHashMap<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
					String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
					String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
					// Rows without a file path are skipped and create no album.
					if (path == null) {
						continue;
					}
					ImageBucket bucket = map.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = bucketName;
						bucket.imageList = new ArrayList<ImageItem>();
						map.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = id;
					item.imagePath = path;
					// Example: image id 42 with a thumbnail row gets that thumbnail file; with no
					// row, it gets its own full path.
					item.thumbnailPath = thumbnails.containsKey(id) ? thumbnails.get(id) : path;
					bucket.imageList.add(item);
					// count stays equal to the size of imageList after each row.
					bucket.count++;
				}
			} finally {
				cursor.close();
			}
		}
		Log.i("info", "AlbumHelper: " + map.size() + " albums");
		// Each read returns a new list copied from the map's values.
		return new ArrayList<ImageBucket>(map.values());
	}

	/** image id -> thumbnail file */
	private HashMap<String, String> readThumbnails() {
		HashMap<String, String> thumbnails = new HashMap<String, String>();
		String[] columns = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
		Cursor cursor = null;
		try {
			cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				thumbnails.put(cursor.getString(0), cursor.getString(1));
			}
		} catch (RuntimeException e) {
			Log.i("info", "AlbumHelper: no thumbnails: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return thumbnails;
	}
}
