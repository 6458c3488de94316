package com.solrolin.framework;

import android.app.Application;

/**
 * Holds what every screen shares: the request side of the app (ParseImpl) and the loading
 * indicator.
 */
public class BaseApplication extends Application {
	private ParseImpl parseImpl;
	private LoadingDataImpl impl;

	public ParseImpl getParseImpl() {
		return parseImpl;
	}

	public void setParseImpl(ParseImpl parseImpl) {
		this.parseImpl = parseImpl;
	}

	public LoadingDataImpl getImpl() {
		return impl;
	}

	public void setImpl(LoadingDataImpl impl) {
		this.impl = impl;
	}

	/**
	 * Finishes every activity (through onTerminate) and ends the process.
	 */
	public void exitApp() {
		onTerminate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
