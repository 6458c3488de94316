/*
 * Plain holder that pairs a scene code with lists of image sources and music entries. It has only
 * getters and setters and implements neither Parcelable nor Serializable.
 */
package com.solrolin.weixuebao.model;

import java.util.List;

public class ClassroomMsg {

	private String scenecode;
	private List<ImgSrc> imgSrc;
	private List<MusicMsg> music;

	public String getScenecode() {
		return scenecode;
	}

	public void setScenecode(String scenecode) {
		this.scenecode = scenecode;
	}

	public List<ImgSrc> getImgSrc() {
		return imgSrc;
	}

	public void setImgSrc(List<ImgSrc> imgSrc) {
		this.imgSrc = imgSrc;
	}

	public List<MusicMsg> getMusic() {
		return music;
	}

	public void setMusic(List<MusicMsg> music) {
		this.music = music;
	}
}
