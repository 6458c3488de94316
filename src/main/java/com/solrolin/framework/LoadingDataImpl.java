package com.solrolin.framework;

/**
 * The loading indicator that getData shows while a request runs.
 */
public interface LoadingDataImpl {

	public void show(String tag);

	public void dismiss();

	public boolean isCanVisible();
}
