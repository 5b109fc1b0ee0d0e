/*
 * Response model holding one integer count.
 */
package com.zenmeza.neihan.data.model.response;

import java.io.Serializable;

public class LikeBean implements Serializable {
  public int count;
}
