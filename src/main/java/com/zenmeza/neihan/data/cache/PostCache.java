/*
 * Stores one tab's PostBean as JSON in a cache-directory file named after the tab, and reads its
 * posts back. save, load and clear all reach that file through getFile, so the tab name given to
 * the constructor is the only thing that keeps tabs apart.
 */
package com.zenmeza.neihan.data.cache;

import com.google.gson.Gson;
import com.zenmeza.neihan.app.App;
import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.PostBean;
import com.zenmeza.neihan.util.FileUtils;

import java.io.File;
import java.util.List;

/**
 * Post cache.
 */

public class PostCache {
    private String tabName = "tab_all";

    /**
     * Field initializers run before this body, so the given name always replaces the default.
     */
    public PostCache(String tabName) {
        this.tabName = tabName;
    }

    private Gson gson = new Gson();

    public boolean save(PostBean bean) {
        File file = getFile();
        String content = gson.toJson(bean);
        boolean success = FileUtils.writeFile(content, file.getPath());
        return success;
    }

    /**
     * Returns null rather than an empty list when the file is missing, when parsing gives no bean,
     * or when the bean has no posts.
     */
    public List<HomePostBean> load() {
        File file = getFile();
        if (file.exists()) {
            String content = FileUtils.readFile(file.getPath());
            PostBean bean = gson.fromJson(content, PostBean.class);
            if (bean != null) {
                if (bean.posts != null && bean.posts.size() > 0) {
                    return bean.posts;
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
