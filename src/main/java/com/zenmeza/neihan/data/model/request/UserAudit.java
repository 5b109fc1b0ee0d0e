/*
 * Request model holding a single id string.
 */
package com.zenmeza.neihan.data.model.request;

import java.io.Serializable;

public class UserAudit implements Serializable {
	public String id;
}
