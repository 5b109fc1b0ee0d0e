/*
 * Keeps the last saved post list as JSON in neihan_offline.json in the app cache directory and
 * reads it back with Gson. loadPosts parses the whole file into a PostBean. getOfflinePosts
 * filters those posts through the OfflineCache, so only posts whose media file exists are
 * returned. hasOfflineData and clear act on the same file from getFile, and
 * OfflineIntentService.saveData writes to that path.
 */
package com.zenmeza.neihan.service;

import com.google.gson.Gson;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.PostBean;
import com.zenmeza.neihan.data.model.response.PostContentType;
import com.zenmeza.neihan.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileOfflineStore implements OfflineStore {

    private OfflineCache offlineCache;
    private Gson gson;

    public FileOfflineStore(Gson gson, OfflineCache offlineCache) {
        this.gson = gson;
        this.offlineCache = offlineCache;
    }

    public boolean hasOfflineData() {
        File file = getFile();
        return file.exists();
    }

    public void clear() {
        File file = getFile();
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns null when no file exists, so callers must check for null.
     */
    public PostBean loadPosts() {
        PostBean data = null;
        File file = getFile();
        if (file.exists()) {
            String strData = FileUtils.readFile(file.getPath());
            data = gson.fromJson(strData, PostBean.class);
        }
        return data;
    }

    /**
     * Keeps only posts whose media is offline: video_url for GIF, GIF_VIDEO and video posts,
     * display_src for image posts. Other types are never included. Returns an empty list when
     * nothing is saved.
     */
    @Override
    public List<HomePostBean> getOfflinePosts() {
        List<HomePostBean> list = new ArrayList<>();
        PostBean data = loadPosts();
        if (data != null && data.posts != null) {
            for (int index = 0; index < data.posts.size(); index++) {
                HomePostBean dataItem = data.posts.get(index);
                if (dataItem.getType() == PostContentType.VIEW_TYPE_GIF || dataItem.getType() == PostContentType.VIEW_TYPE_VIDEO || dataItem.getType() == PostContentType.VIEW_TYPE_GIF_VIDEO) {
                    if (offlineCache.isOffline(dataItem.video_url)) {
                        list.add(dataItem);
                    }
                } else if (dataItem.getType() == PostContentType.VIEW_TYPE_IMAGE) {
                    if (offlineCache.isOffline(dataItem.display_src)) {
                        list.add(dataItem);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Builds the path from the App singleton's cache directory on each call, so hasOfflineData,
     * clear, loadPosts and the writer in OfflineIntentService all use one location.
     */
    public File getFile() {
        return new File(App.getInstance().getCacheDir(), "neihan_offline.json");
    }

}
