/*
 * Uses the same JSON-in-a-cache-file scheme for a ThroughBean, but load returns the whole bean
 * rather than its posts. A ThroughCache and a PostCache built with the same tab name would read
 * and write one shared file.
 */
package com.zenmeza.neihan.data.cache;

import com.google.gson.Gson;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.data.model.response.ThroughBean;
import com.zenmeza.neihan.util.FileUtils;

import java.io.File;

/**
 * Post cache.
 */

public class ThroughCache {
    private String tabName = "tab_through";

    public ThroughCache(String tabName) {
        this.tabName = tabName;
    }

    private Gson gson = new Gson();

    public boolean save(ThroughBean bean) {
        File file = getFile();
        String content = gson.toJson(bean);
        boolean success = FileUtils.writeFile(content, file.getPath());
        return success;
    }

    /**
     * Returns null when there is no file, when the JSON gives no bean, or when the bean has no
     * posts, so any bean it returns has at least one post.
     */
    public ThroughBean load() {
        File file = getFile();
        if (file.exists()) {
            String content = FileUtils.readFile(file.getPath());
            ThroughBean bean = gson.fromJson(content, ThroughBean.class);
            if (bean != null) {
                if (bean.posts != null && bean.posts.size() > 0) {
                    return bean;
                }
            }
        }
        return null;
    }

    public void clear() {
        File file = getFile();
        if (file.exists()) {
            file.delete();
        }
    }

    private File getFile() {
        File cacheDir = App.getInstance().getCacheDir();
        File file = new File(cacheDir, tabName);
        return file;
    }
}
