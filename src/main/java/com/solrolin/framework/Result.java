package com.solrolin.framework;

/**
 * What every parsed server answer offers the framework.
 */
public interface Result<T, X, Y> {

	public String getErrorMsg();

	public boolean isSu();

	public T getRe();

	public int getCode();
}
