/*
 * Parses a four-post JSON document with the Gson instance from App's component and checks that
 * each post gets the expected view type and that nested fields are filled. The content types
 * image, gif and video each map to their own type, while an unrecognised type, poll, falls back to
 * VIEW_TYPE_TEXT.
 */
package com.zenmeza.neihan.app;

import com.zenmeza.neihan.data.model.response.HomePostBean;
import com.zenmeza.neihan.data.model.response.PostBean;
import com.zenmeza.neihan.data.model.response.PostContentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The graph App builds at start: its Gson reads a post list from the server's JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class AppGraphTest {

    @Test
    public void gsonReadsPostListWithContentTypes() {
        String json = "{\"posts\":["
                + "{\"id\":\"1\",\"content_type\":\"image\",\"display_src\":\"http://x/1.jpg\"},"
                + "{\"id\":\"2\",\"content_type\":\"gif\",\"video_url\":\"http://x/2.mp4\"},"
                + "{\"id\":\"3\",\"content_type\":\"video\",\"user\":{\"profile\":{\"name\":\"ali\"}}},"
                + "{\"id\":\"4\",\"content_type\":\"poll\"}]}";

        // Using the graph's Gson rather than a new instance tests the app's own configured parser,
        // which is the one the network layer is given.
        PostBean bean = App.getInstance().getAppComponent().getGson().fromJson(json, PostBean.class);

        HomePostBean image = bean.posts.get(0);
        assertEquals(PostContentType.VIEW_TYPE_IMAGE, image.getType());
        assertEquals("http://x/1.jpg", image.display_src);
        // Per these assertions, the content type gif maps to VIEW_TYPE_GIF_VIDEO even though the
        // post carries a video_url.
        assertEquals(PostContentType.VIEW_TYPE_GIF_VIDEO, bean.posts.get(1).getType());
        assertEquals(PostContentType.VIEW_TYPE_VIDEO, bean.posts.get(2).getType());
        // Shows that the nested user, then profile, then name objects are built, not only the
        // top-level fields.
        assertEquals("ali", bean.posts.get(2).user.profile.name);
        assertEquals(PostContentType.VIEW_TYPE_TEXT, bean.posts.get(3).getType());
    }
}
