/*
 * Holds one comment shown under a post in a list, filled from JSON and passed as a Parcelable or
 * Serializable. writeToParcel and the Parcel constructor handle the six fields in the same order:
 * three strings, the like count, liked as a byte, and then the user.
 */
package com.zenmeza.neihan.data.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenmeza.neihan.data.model.UserBean;

import java.io.Serializable;

/**
 * Post列表中评论实体
 */

public class PostCommentBean implements Parcelable, Serializable {

	public String id;
	public String content;
	/**
	 * created_at is kept as a string here, unlike HomePostBean's long.
	 */
	public String created_at;
	public int likes;
	public boolean liked;
	public UserBean user;

  /*------------------------------Constructor------------------------------*/

	public PostCommentBean() {
	}

  /*------------------------------Parcel------------------------------*/

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.content);
		dest.writeString(this.created_at);
		dest.writeInt(this.likes);
		dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
		// The user goes in as a Parcelable, so UserBean must implement Parcelable; readParcelable
		// passes UserBean's class loader to find its CREATOR.
		dest.writeParcelable(this.user, flags);
	}

	protected PostCommentBean(Parcel in) {
		this.id = in.readString();
		this.content = in.readString();
		this.created_at = in.readString();
		this.likes = in.readInt();
		this.liked = in.readByte() != 0;
		this.user = in.readParcelable(UserBean.class.getClassLoader());
	}

	public static final Parcelable.Creator<PostCommentBean> CREATOR = new Parcelable.Creator<PostCommentBean>() {
		@Override
		public PostCommentBean createFromParcel(Parcel source) {
			return new PostCommentBean(source);
		}

		@Override
		public PostCommentBean[] newArray(int size) {
			return new PostCommentBean[size];
		}
	};
}
