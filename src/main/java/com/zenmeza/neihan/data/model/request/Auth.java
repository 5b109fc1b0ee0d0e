/*
 * Request model that nests a Udid object under the field auth.
 */
package com.zenmeza.neihan.data.model.request;

import java.io.Serializable;

public class Auth implements Serializable {

    public Udid auth;

}
