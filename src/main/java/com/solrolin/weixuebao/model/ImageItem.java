/*
 * Public-field record of an image id, a thumbnail path, a full path and a selection flag, declared
 * both Serializable and Parcelable.
 */
package com.solrolin.weixuebao.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ImageItem implements Serializable, Parcelable {

	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	/**
	 * Starts unselected.
	 */
	public boolean isSelected = false;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
