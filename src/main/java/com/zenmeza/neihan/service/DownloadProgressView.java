/*
 * Callbacks for following an offline download: its start, per-post progress with counts and the
 * last fetched post, content errors, downloaded post data, completion, failure and service
 * teardown.
 */
package com.zenmeza.neihan.service;

import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.PostBean;

public interface DownloadProgressView {

    void onDownloadStart();

    void onContentError(int progress, int total);

    void onPostDownloaded(int progress, int total, HomePostBean fetchedLastPost);

    void onPostDataDownloaded(PostBean postBean);

    void onDownloadComplete();

    void onDownloadFailed();

    void onServiceDestroyed();
}
