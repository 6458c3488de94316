package com.solrolin.weixuebao.model;

import java.io.Serializable;

/**
 * Latest app version on the server: its name, its version code, where the APK is downloaded and
 * whether the update is forced.
 */
public class MyVersion implements Serializable {

	private String version;
	private int version_code;
	private String download_url;
	private boolean force;

	public String getVersion() {
		return version;
	}

	public String getDownload_url() {
		return download_url;
	}

	public boolean isForce() {
		return force;
	}

	/**
	 * True when the server's version code is higher than the given one.
	 */
	public boolean isUpdate(int versionCode) {
		return version_code > versionCode;
	}
}
