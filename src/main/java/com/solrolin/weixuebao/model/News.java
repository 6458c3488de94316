/*
 * Holds one forum article row behind read-only getters and rebuilds it from a Parcel through
 * CREATOR. The Parcel constructor is the only code here that fills the fields, and writeToParcel
 * is the only code that copies them out.
 */
package com.solrolin.weixuebao.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Forum article row. dateline is in seconds. Fields travel through a Parcel in one fixed order.
 */
public class News implements Parcelable {

	private String subject;
	private String author;
	private int view;
	private long dateline;
	private String attachment;
	private String pid;
	private String tid;

	/**
	 * Reads two strings, an int, a long, then three strings. A read of the wrong type, or in
	 * another order, shifts every later field.
	 */
	protected News(Parcel in) {
		subject = in.readString();
		author = in.readString();
		view = in.readInt();
		dateline = in.readLong();
		attachment = in.readString();
		pid = in.readString();
		tid = in.readString();
	}

	/**
	 * Android rebuilds News objects and arrays from a Parcel through this static field, so
	 * unparcelling a News needs it.
	 */
	public static final Creator<News> CREATOR = new Creator<News>() {
		@Override
		public News createFromParcel(Parcel in) {
			return new News(in);
		}

		@Override
		public News[] newArray(int size) {
			return new News[size];
		}
	};

	public String getSubject() {
		return subject;
	}

	public String getAuthor() {
		return author;
	}

	public int getView() {
		return view;
	}

	public long getDateline() {
		return dateline;
	}

	public String getAttachment() {
		return attachment;
	}

	public String getPid() {
		return pid;
	}

	public String getTid() {
		return tid;
	}

	/**
	 * Zero, because none of the fields is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as the Parcel constructor.
		dest.writeString(subject);
		dest.writeString(author);
		dest.writeInt(view);
		dest.writeLong(dateline);
		dest.writeString(attachment);
		dest.writeString(pid);
		dest.writeString(tid);
	}
}
