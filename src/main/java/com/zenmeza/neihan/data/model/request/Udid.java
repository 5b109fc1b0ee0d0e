/*
 * Request model holding udid plus the facebook_id and access_token strings.
 */
package com.zenmeza.neihan.data.model.request;

import java.io.Serializable;

public class Udid implements Serializable {

    public String udid;

    public String facebook_id;
    public String access_token;
}
