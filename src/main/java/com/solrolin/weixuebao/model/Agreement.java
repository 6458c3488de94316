package com.solrolin.weixuebao.model;

/**
 * The user agreement article. content is HTML.
 */
public class Agreement {

	private String id;
	private String title;
	private String content;

	public String getContent() {
		return content;
	}
}
