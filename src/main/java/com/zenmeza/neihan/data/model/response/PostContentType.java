/*
 * Lists the post kinds, each paired with its JSON string, and fromValue maps a string back to its
 * constant.
 */
package com.zenmeza.neihan.data.model.response;

import android.text.TextUtils;

public enum PostContentType {
	VIEW_TYPE_VIDEO("video"),
	VIEW_TYPE_IMAGE("image"),
	VIEW_TYPE_GIF("gif"),
	VIEW_TYPE_TEXT("text"),
	VIEW_TYPE_REFRESH("refresh"),
	VIEW_TYPE_REFRESH_MORE("refresh_more"),
	VIEW_TYPE_THROUGH("through"),
	VIEW_TYPE_LOAD_MORE("load_more"),
	VIEW_TYPE_GIF_VIDEO("gif_video");

	String value;

	PostContentType(String value) {
		this.value = value;
	}

	public String getStringValue() {
		return value;
	}

	/**
	 * Matching is exact and case-sensitive: "gif" gives VIEW_TYPE_GIF, while "GIF", null, an empty
	 * string or an unknown string gives VIEW_TYPE_TEXT.
	 */
	public static PostContentType fromValue(String value) {
		if(!TextUtils.isEmpty(value)) {
			PostContentType[] types = values();
			for (int i = 0; i < types.length; i++) {
				if (types[i].getStringValue().equals(value)) {
					return types[i];
				}
			}
		}

		return VIEW_TYPE_TEXT;//default view type
	}
}
