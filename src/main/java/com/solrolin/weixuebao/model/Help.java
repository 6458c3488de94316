/*
 * Read-only holder of a help article's id, title and content; nothing in the class sets them.
 */
package com.solrolin.weixuebao.model;

/**
 * Help article. content is HTML.
 */
public class Help {

	private String id;
	private String title;
	private String content;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
