package com.zenmeza.neihan.bus.post;

import com.zenmeza.neihan.data.model.response.HomePostBean;

/**
 * Immutable snapshot of one post's list state. Every field is final and set only in the
 * constructor.
 */
public class PostItemState {

    public final HomePostBean post;
    public final boolean selected;
    public final int position;
    public final boolean hidden;
    public final int index;

    public PostItemState(HomePostBean post, boolean selected, int position, boolean hidden, int index) {
        this.post = post;
        this.selected = selected;
        this.position = position;
        this.hidden = hidden;
        this.index = index;
    }

    /**
     * Matches by post id only. Returns false if either argument, the state's post or its id is
     * null, so posts without ids never match.
     */
    public static boolean isSamePost(PostItemState state, HomePostBean post) {
        return state != null && post != null
                && state.post != null && state.post.id != null
                && state.post.id.equals(post.id);
    }
}
