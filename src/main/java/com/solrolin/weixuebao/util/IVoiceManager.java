/*
 * Declares a start and stop pair, each returning a boolean success flag.
 */
package com.solrolin.weixuebao.util;

public interface IVoiceManager {

	public abstract boolean start();

	public abstract boolean stop();

}
