/*
 * Request model with a name and avatar URL; the no-argument constructor leaves both null.
 */
package com.zenmeza.neihan.data.model.request;

import java.io.Serializable;

public class UploadUserInfo implements Serializable {
	public String name;
	public String avatar_url;
	
	public UploadUserInfo(String name, String avatar_url) {
		this.name = name;
		this.avatar_url = avatar_url;
	}
	
	public UploadUserInfo() {
	}
}
