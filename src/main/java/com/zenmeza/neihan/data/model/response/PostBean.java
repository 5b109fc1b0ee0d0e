/*
 * Wraps a page of feed posts plus a timezone string, parcelled as the posts list followed by the
 * timezone. The reader keeps that order and gives readList HomePostBean's class loader, so each
 * element is rebuilt through HomePostBean's CREATOR.
 */
package com.zenmeza.neihan.data.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 正文区帖子
 */

public class PostBean implements Parcelable, Serializable {

	public List<HomePostBean> posts;
	/**
	 * The timezone is kept as a plain string, and nothing here parses it.
	 */
	public String timezone;

  /*------------------------------Constructor------------------------------*/

	public PostBean() {
	}

  /*------------------------------Parcel------------------------------*/

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(this.posts);
		dest.writeString(this.timezone);
	}

	protected PostBean(Parcel in) {
		this.posts = new ArrayList<>();
		in.readList(this.posts, HomePostBean.class.getClassLoader());
		this.timezone = in.readString();
	}

	public static final Parcelable.Creator<PostBean> CREATOR = new Parcelable.Creator<PostBean>() {
		@Override
		public PostBean createFromParcel(Parcel source) {
			return new PostBean(source);
		}

		@Override
		public PostBean[] newArray(int size) {
			return new PostBean[size];
		}
	};
}
