package com.solrolin.weixuebao.model;

/**
 * A lesson page's audio: num is the page number (from 1), url the file name under Uploads, path
 * the name an upload returns.
 */
public class MusicMsg {

	private String num;
	private String url;
	private String path;

	public String getNum() {
		return num;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}
}
