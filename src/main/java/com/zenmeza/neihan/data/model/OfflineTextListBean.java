package com.zenmeza.neihan.data.model;

import java.util.List;

/**
 * The offline jokes file (res/raw/offline_jokes): {"jokes":[{"content":...}]}.
 */
public class OfflineTextListBean {

    public List<OfflineTextBean> jokes;
}
