/*
 * Holds one feed post, filled by Gson from JSON and passed between Android components as a
 * Parcelable or Serializable. getType works out the kind to display from the private type field
 * and video_url. The Parcel constructor must read fields in the same order that writeToParcel
 * writes them, so a field added to one must go at the same position in the other.
 */
package com.zenmeza.neihan.data.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenmeza.neihan.data.model.UserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页帖子
 */

public class HomePostBean implements Parcelable, Serializable {

	/**
	 * Filled from the JSON key content_type and left null when that key is absent; getType hides
	 * the null from callers.
	 */
	@Expose
	@SerializedName("content_type")
	private PostContentType type;

	public String id;
	public String user_id;
	public String display_src;
	public int width;
	public int height;
	public String video_url;
	public int video_views;
	public boolean comments_disabled;
	public String caption;
	public long created_at;
	public int likes;
	public int unlikes;
	public int comments_count;
	public String url;
	public boolean liked;
	public boolean unliked;
	public UserBean user;
	public String refreshText;

	@SerializedName("hotest_comments")
	public List<PostCommentBean> hotComments;

	public List<PostDetailCommentBean> comments;

	/**
	 * A null type gives text, and a gif whose video_url ends in .mp4 gives gif-video. So type gif
	 * with video_url a.mp4 returns VIEW_TYPE_GIF_VIDEO, while a.gif stays VIEW_TYPE_GIF.
	 */
	public PostContentType getType() {
		if (null == type) {
			return PostContentType.VIEW_TYPE_TEXT;
		} else if (type == PostContentType.VIEW_TYPE_GIF
				&& !TextUtils.isEmpty(video_url)
				&& video_url.endsWith(".mp4")) {
			return PostContentType.VIEW_TYPE_GIF_VIDEO;
		}

		return type;
	}

	public void setType(PostContentType type) {
		this.type = type;
	}

	/**
	 * Long.parseLong throws NumberFormatException when id is null or is not a plain decimal
	 * number.
	 */
	public long getIdAsLong() {
		return Long.parseLong(id);
	}

	/**
	 * Returns the count of PostContentType constants, which is nine, including the derived
	 * gif-video kind.
	 */
	public static int getTypeNum() {
		return PostContentType.values().length;
	}

  /*------------------------------Constructor------------------------------*/

	public HomePostBean() {
	}

  /*------------------------------Parcel------------------------------*/

	protected HomePostBean(Parcel in) {
		// The kind travels as its enum ordinal, with -1 standing for null, so reordering
		// PostContentType constants changes which constant a given number decodes to.
		int tmpType = in.readInt();
		this.type = tmpType == -1 ? null : PostContentType.values()[tmpType];
		this.id = in.readString();
		this.user_id = in.readString();
		this.display_src = in.readString();
		this.width = in.readInt();
		this.height = in.readInt();
		this.video_url = in.readString();
		this.video_views = in.readInt();
		// Each boolean travels as one byte, written as 1 for true, and any non-zero byte reads
		// back as true.
		this.comments_disabled = in.readByte() != 0;
		this.caption = in.readString();
		this.created_at = in.readLong();
		this.likes = in.readInt();
		this.unlikes = in.readInt();
		this.comments_count = in.readInt();
		this.url = in.readString();
		this.liked = in.readByte() != 0;
		this.unliked = in.readByte() != 0;
		// The user is written as a Serializable, so UserBean must stay Serializable for this round
		// trip.
		this.user = (UserBean) in.readSerializable();
		this.refreshText = in.readString();
		// A fresh list is created before readList fills it, and each element class's loader is
		// supplied for unmarshalling.
		this.hotComments = new ArrayList<>();
		in.readList(this.hotComments, PostCommentBean.class.getClassLoader());
		this.comments = new ArrayList<>();
		in.readList(this.comments, PostDetailCommentBean.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type == null ? -1 : this.type.ordinal());
		dest.writeString(this.id);
		dest.writeString(this.user_id);
		dest.writeString(this.display_src);
		dest.writeInt(this.width);
		dest.writeInt(this.height);
		dest.writeString(this.video_url);
		dest.writeInt(this.video_views);
		dest.writeByte(this.comments_disabled ? (byte) 1 : (byte) 0);
		dest.writeString(this.caption);
		dest.writeLong(this.created_at);
		dest.writeInt(this.likes);
		dest.writeInt(this.unlikes);
		dest.writeInt(this.comments_count);
		dest.writeString(this.url);
		dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
		dest.writeByte(this.unliked ? (byte) 1 : (byte) 0);
		dest.writeSerializable(this.user);
		dest.writeString(this.refreshText);
		dest.writeList(this.hotComments);
		dest.writeList(this.comments);
	}

	public static final Creator<HomePostBean> CREATOR = new Creator<HomePostBean>() {
		@Override
		public HomePostBean createFromParcel(Parcel in) {
			return new HomePostBean(in);
		}

		@Override
		public HomePostBean[] newArray(int size) {
			return new HomePostBean[size];
		}
	};
}
