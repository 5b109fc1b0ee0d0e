/*
 * Holds a user's id, name and avatar URL, passed as a Parcelable or Serializable, with the fields
 * parcelled in the same order on both sides.
 */
package com.zenmeza.neihan.data.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ProfileBean implements Parcelable, Serializable {

	public Long id;
	public String name;
	public String avatar_url;

	public ProfileBean() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue tags the boxed Long, so a null id survives the trip, which writeLong could
		// not carry.
		dest.writeValue(this.id);
		dest.writeString(this.name);
		dest.writeString(this.avatar_url);
	}

	protected ProfileBean(Parcel in) {
		this.id = (Long) in.readValue(Long.class.getClassLoader());
		this.name = in.readString();
		this.avatar_url = in.readString();
	}

	public static final Parcelable.Creator<ProfileBean> CREATOR = new Parcelable.Creator<ProfileBean>() {
		@Override
		public ProfileBean createFromParcel(Parcel source) {
			return new ProfileBean(source);
		}

		@Override
		public ProfileBean[] newArray(int size) {
			return new ProfileBean[size];
		}
	};
}
