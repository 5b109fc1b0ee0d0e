package com.zenmeza.neihan.service;

import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.PostBean;

/**
 * Callbacks that report the stages of an offline download to a view.
 */
public interface DownloadProgressView {

    void onDownloadStart();

    void onProgress(int progress, int total);

    void onPageLoaded(int progress, int total, HomePostBean fetchedLastPost);

    void onPostSelected(PostBean PostBean);

    void onDownloadComplete();

    void onDownloadFailed();

    void onRetry();
}
