package com.zenmeza.neihan.data.model;

import java.io.Serializable;

/**
 * One offline joke; passed to its page as a Serializable argument.
 */
public class OfflineTextBean implements Serializable {

    public String content;
}
