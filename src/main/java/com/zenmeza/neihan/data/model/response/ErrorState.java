/*
 * Response model carrying a state string and an integer code.
 */
package com.zenmeza.neihan.data.model.response;

import java.io.Serializable;

public class ErrorState implements Serializable {

	public String state;
	public int code;
}
