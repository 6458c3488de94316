package com.solrolin.framework;

/**
 * The server setting: when the system property weixuebao.server is set (for example
 * http://127.0.0.1:8080), every address the app asks for goes to it, keeping path and query.
 * Unset, addresses stand as they are.
 */
public class ServerSetting {

	public static final String PROPERTY = "weixuebao.server";

	public static String apply(String url) {
		String server = System.getProperty(PROPERTY);
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		int start = url.indexOf("://");
		if (start == -1) {
			return url;
		}
		int path = url.indexOf('/', start + 3);
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return path == -1 ? server + "/" : server + url.substring(path);
	}
}
