package com.solrolin.weixuebao.model;

/**
 * Answer of a file upload: path is the stored file's name under Uploads.
 */
public class MP3Model {

	private String path;

	public String getPath() {
		return path;
	}
}
