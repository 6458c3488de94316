/*
 * Serializable holder for an image source string, a nested background-audio setting and two flags,
 * with plain accessors.
 */
package com.solrolin.weixuebao.model;

import java.io.Serializable;

public class Image implements Serializable{

	private String imgSrc;

	public String getImgSrc() {
		return imgSrc;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	private BgAudio bgAudio;
	private boolean hideEqAd;
	private boolean isAdvancedUser;

	public BgAudio getBgAudio() {
		return bgAudio;
	}

	public void setBgAudio(BgAudio bgAudio) {
		this.bgAudio = bgAudio;
	}

	public boolean getHideEqAd() {
		return hideEqAd;
	}

	public void setHideEqAd(boolean hideEqAd) {
		this.hideEqAd = hideEqAd;
	}

	public boolean getIsAdvancedUser() {
		return isAdvancedUser;
	}

	public void setIsAdvancedUser(boolean isAdvancedUser) {
		this.isAdvancedUser = isAdvancedUser;
	}

	/**
	 * BgAudio is an inner, non-static class, so each instance keeps a reference to its enclosing
	 * Image, and serializing it writes that Image too.
	 */
	public class BgAudio implements Serializable {
		private String type;
		private String url;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
