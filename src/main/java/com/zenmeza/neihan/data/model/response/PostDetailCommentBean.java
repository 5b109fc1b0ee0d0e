/*
 * Holds one comment on a post's detail page, with nested replies held as a list of the same type.
 * Gson fills it from JSON. For Parcel transfer, writeToParcel and the constructor handle the
 * fields in the same order, ending with the replies list. The nesting recurses, because each reply
 * writes its own replies, so the Parcel's depth follows the depth of the thread.
 */
package com.zenmeza.neihan.data.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenmeza.neihan.data.model.UserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Post详情页中的评论
 */

public class PostDetailCommentBean implements Parcelable, Serializable {

	public String id;
	public String content;
	public String created_at;
	public int likes;
	public boolean liked;
	public UserBean user;
	public List<PostDetailCommentBean> comments;

  /*------------------------------Constructor------------------------------*/

	public PostDetailCommentBean() {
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
		// The user is parcelled as a Parcelable, so UserBean must implement Parcelable.
		dest.writeParcelable(this.user, flags);
		dest.writeList(this.comments);
	}

	protected PostDetailCommentBean(Parcel in) {
		this.id = in.readString();
		this.content = in.readString();
		this.created_at = in.readString();
		this.likes = in.readInt();
		this.liked = in.readByte() != 0;
		this.user = in.readParcelable(UserBean.class.getClassLoader());
		// The reader always creates a fresh list and passes this class's own loader, so nested
		// replies are rebuilt through this CREATOR.
		this.comments = new ArrayList<>();
		in.readList(this.comments, PostDetailCommentBean.class.getClassLoader());
	}

	public static final Parcelable.Creator<PostDetailCommentBean> CREATOR = new Parcelable.Creator<PostDetailCommentBean>() {
		@Override
		public PostDetailCommentBean createFromParcel(Parcel source) {
			return new PostDetailCommentBean(source);
		}

		@Override
		public PostDetailCommentBean[] newArray(int size) {
			return new PostDetailCommentBean[size];
		}
	};
}
