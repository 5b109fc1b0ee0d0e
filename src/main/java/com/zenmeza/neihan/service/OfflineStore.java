/*
 * Contract for the saved offline post list: a presence check, deletion, filtered posts and the
 * file location.
 */
package com.zenmeza.neihan.service;

import com.zenmeza.neihan.data.model.response.HomePostBean;

import java.io.File;
import java.util.List;

public interface OfflineStore {

    boolean hasOfflineData();

    void clear();

    List<HomePostBean> getOfflinePosts();

    File getFile();
}
