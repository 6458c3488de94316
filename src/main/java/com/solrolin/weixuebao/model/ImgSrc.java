package com.solrolin.weixuebao.model;

import android.graphics.Bitmap;

/**
 * A lesson page's picture: src is the file name under Uploads, path the name an upload returns.
 * bitmap is a picture held on the device only, so Gson skips it.
 */
public class ImgSrc {

	private String pageid;
	private String src;
	private String path;
	private transient Bitmap bitmap;

	public String getPageid() {
		return pageid;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getPath() {
		return path;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
