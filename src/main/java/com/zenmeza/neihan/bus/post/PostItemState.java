/*
 * Immutable snapshot of one post's like and unlike flags and counts, with a helper that matches a
 * snapshot to a post by id.
 */
package com.zenmeza.neihan.bus.post;

import com.zenmeza.neihan.data.model.response.HomePostBean;

public class PostItemState {

    public final HomePostBean post;
    public final boolean liked;
    public final int likes;
    public final boolean unliked;
    public final int unlikes;

    public PostItemState(HomePostBean post, boolean liked, int likes, boolean unliked, int unlikes) {
        this.post = post;
        this.liked = liked;
        this.likes = likes;
        this.unliked = unliked;
        this.unlikes = unlikes;
    }

    /**
     * Returns false when either argument, the snapshot's post or its id is null; otherwise ids are
     * compared with equals, so a post with a null id never matches.
     */
    public static boolean isSamePost(PostItemState state, HomePostBean post) {
        return state != null && post != null
                && state.post != null && state.post.id != null
                && state.post.id.equals(post.id);
    }
}
