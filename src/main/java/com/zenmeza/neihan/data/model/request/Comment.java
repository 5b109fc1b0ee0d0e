/*
 * Request model carrying a comment's id, its post's id and the comment text.
 */
package com.zenmeza.neihan.data.model.request;

import java.io.Serializable;

public class Comment implements Serializable {
    public String comment_id;
    public String post_id;
    public String content;
}
