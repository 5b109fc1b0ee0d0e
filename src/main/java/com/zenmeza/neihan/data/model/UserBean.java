package com.zenmeza.neihan.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenmeza.neihan.data.model.response.ProfileBean;

import java.io.Serializable;

/**
 * A user as the server returns it (post author, commenter, logged-in user). Parceled inside comments
 * and serialized inside HomePostBean, so it is both.
 */
public class UserBean implements Parcelable, Serializable {

	public ProfileBean profile;

	public UserBean() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.profile, flags);
	}

	protected UserBean(Parcel in) {
		this.profile = in.readParcelable(ProfileBean.class.getClassLoader());
	}

	public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
		@Override
		public UserBean createFromParcel(Parcel source) {
			return new UserBean(source);
		}

		@Override
		public UserBean[] newArray(int size) {
			return new UserBean[size];
		}
	};
}
