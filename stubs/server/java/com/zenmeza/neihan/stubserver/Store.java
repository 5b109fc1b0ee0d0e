package com.zenmeza.neihan.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/**
 * The stub server's in-memory store (part of the stand-in for the app's REST server): users,
 * posts with their comments and replies, per-user likes, reports and review votes, seeded from
 * stubs/server/data/posts.json. It answers in the JSON field names of the app's model classes.
 * "who" is the viewer: a user id, or "anonymous" for requests without a valid token.
 */
class Store {
    static final String TIMEZONE = "Asia/Baghdad";
    private static final ZoneId ZONE = ZoneId.of(TIMEZONE);
    private static final int HOT_MIN_LIKES = 10, HOT_MAX = 3;

    static class Profile { Long id; String name; String avatar_url; }

    static class User { long id; String facebook_id; Profile profile; }

    static class Comment {
        String id, user_id, content, created_at;
        int likes;
        List<Comment> comments = new ArrayList<>();
        transient Set<String> likers = new HashSet<>();
    }

    static class Post {
        String id, user_id, content_type, display_src, video_url, caption;
        int width, height, video_views, likes, unlikes;
        boolean comments_disabled;
        long created_at;
        List<Comment> comments = new ArrayList<>();
        transient Set<String> likers = new HashSet<>(), dislikers = new HashSet<>();
        transient List<String[]> reports = new ArrayList<>();
        transient Map<String, String> votes = new HashMap<>();
    }

    static class Seed { List<User> users; List<Post> posts; List<Post> audit; }

    static class HttpError extends RuntimeException {
        final int code;

        HttpError(int code, String state) {
            super(state);
            this.code = code;
        }
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<Long, User> users = new LinkedHashMap<>();
    /** Feed posts, newest (highest id) first. */
    private final List<Post> posts = new ArrayList<>();
    private final List<Post> audit = new ArrayList<>();
    private final Map<String, Comment> comments = new HashMap<>();
    /** For each comment: the post it is under, and for replies the top-level comment. */
    private final Map<String, Post> commentPost = new HashMap<>();
    private final Map<String, Comment> replyParent = new HashMap<>();
    private long lastUserId, lastCommentId;

    Store(Path seedFile) throws IOException {
        Seed seed;
        try (Reader in = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = gson.fromJson(in, Seed.class);
        }
        for (User u : seed.users) {
            users.put(u.id, u);
            lastUserId = Math.max(lastUserId, u.id);
        }
        posts.addAll(seed.posts);
        posts.sort(Comparator.comparingLong((Post p) -> Long.parseLong(p.id)).reversed());
        audit.addAll(seed.audit);
        for (Post p : posts) {
            for (Comment c : p.comments) {
                index(c, p, null);
                for (Comment r : c.comments) index(r, p, c);
            }
        }
    }

    private void index(Comment c, Post p, Comment parent) {
        comments.put(c.id, c);
        commentPost.put(c.id, p);
        if (parent != null) replyParent.put(c.id, parent);
        lastCommentId = Math.max(lastCommentId, Long.parseLong(c.id));
    }

    // ---------------------------------------------------------------- calls

    synchronized JsonObject posts(String who, String base, String lastId, int count, Set<String> exclude) {
        long before = lastId == null ? Long.MAX_VALUE : number(lastId, "last_id");
        List<Post> page = new ArrayList<>();
        for (Post p : posts) {
            if (page.size() >= count) break;
            if (Long.parseLong(p.id) < before && !exclude.contains(p.content_type)) page.add(p);
        }
        return postList(page, who, base);
    }

    synchronized JsonObject through(String who, String base, int page, int perPage, String date, Set<String> exclude) {
        if (page < 1 || perPage < 1) throw new HttpError(400, "bad_page");
        TreeMap<Long, List<Post>> days = new TreeMap<>();
        for (Post p : posts) {
            if (!exclude.contains(p.content_type)) days.computeIfAbsent(dayOf(p.created_at), d -> new ArrayList<>()).add(p);
        }
        JsonObject o = new JsonObject();
        List<Post> dayPosts = Collections.emptyList();
        if (!days.isEmpty()) {
            // No date: a day picked at random, so each "through" lands somewhere else in time.
            long day = date == null ? new ArrayList<>(days.keySet()).get(random.nextInt(days.size()))
                    : dayOf(number(date, "date"));
            dayPosts = days.getOrDefault(day, dayPosts);
            o.addProperty("date", String.valueOf(day));
        }
        List<Post> slice = dayPosts.subList(Math.min((page - 1) * perPage, dayPosts.size()),
                Math.min(page * perPage, dayPosts.size()));
        o.addProperty("page", page);
        o.addProperty("per_page", perPage);
        o.addProperty("total_count", dayPosts.size());
        o.addProperty("size", slice.size());
        o.add("posts", postArray(slice, who, base));
        return o;
    }

    synchronized JsonObject top(String who, String base, int count) {
        List<Post> sorted = new ArrayList<>(posts);
        sorted.sort(Comparator.comparingInt((Post p) -> p.likes + p.likers.size()).reversed());
        return postList(sorted.subList(0, Math.min(count, sorted.size())), who, base);
    }

    synchronized JsonObject detail(String who, String base, String id, String after, int count) {
        Post p = post(id);
        List<Comment> newestFirst = new ArrayList<>(p.comments);
        Collections.reverse(newestFirst);
        int from = 0;
        if (after != null) {
            Comment a = comments.get(after);
            from = newestFirst.indexOf(a) + 1;
            if (from == 0) throw new HttpError(404, "no_such_comment");
        }
        JsonObject o = postJson(p, who, base);
        JsonArray list = new JsonArray();
        for (Comment c : newestFirst.subList(from, Math.min(from + count, newestFirst.size()))) {
            list.add(commentJson(c, who, base, true));
        }
        o.add("comments", list);
        return o;
    }

    synchronized JsonObject like(String who, String id, boolean like) {
        Post p = post(id);
        (like ? p.likers : p.dislikers).add(who);
        return count(like ? p.likes + p.likers.size() : p.unlikes + p.dislikers.size());
    }

    synchronized JsonObject report(String who, String id, String reason) {
        Post p = post(id);
        if (reason == null || reason.isEmpty()) throw new HttpError(400, "no_reason");
        p.reports.add(new String[]{who, reason});
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("reports", p.reports.size());
        return o;
    }

    synchronized JsonObject likeComment(String who, String id) {
        Comment c = comments.get(id);
        if (c == null) throw new HttpError(404, "no_such_comment");
        c.likers.add(who);
        return count(c.likes + c.likers.size());
    }

    /** A reply to comment_id (a reply to a reply goes under the same top-level comment), else a comment on post_id. */
    synchronized JsonObject comment(User user, String base, String postId, String commentId, String content) {
        if (user == null) throw new HttpError(401, "login_required");
        if (content == null || content.trim().isEmpty()) throw new HttpError(400, "empty_comment");
        Comment parent = null;
        Post p;
        if (commentId != null) {
            parent = comments.get(commentId);
            if (parent == null) throw new HttpError(404, "no_such_comment");
            parent = replyParent.getOrDefault(commentId, parent);
            p = commentPost.get(commentId);
        } else {
            p = post(postId);
        }
        if (p.comments_disabled) throw new HttpError(403, "comments_disabled");
        Comment c = new Comment();
        c.id = String.valueOf(++lastCommentId);
        c.user_id = String.valueOf(user.id);
        c.content = content;
        c.created_at = String.valueOf(Instant.now().getEpochSecond());
        (parent == null ? p.comments : parent.comments).add(c);
        index(c, p, parent);
        return commentJson(c, String.valueOf(user.id), base, true);
    }

    /** The user of this Facebook id, created with an empty profile on the first request. */
    synchronized User login(String facebookId) {
        if (facebookId == null || facebookId.isEmpty()) throw new HttpError(400, "no_facebook_id");
        for (User u : users.values()) {
            if (facebookId.equals(u.facebook_id)) return u;
        }
        User u = new User();
        u.id = ++lastUserId;
        u.facebook_id = facebookId;
        u.profile = new Profile();
        u.profile.id = u.id;
        users.put(u.id, u);
        return u;
    }

    synchronized User user(long id) {
        return users.get(id);
    }

    synchronized JsonObject updateProfile(User user, String base, String name, String avatarUrl) {
        if (user == null) throw new HttpError(401, "login_required");
        if (name != null) user.profile.name = name;
        if (avatarUrl != null) user.profile.avatar_url = avatarUrl;
        JsonObject o = new JsonObject();
        o.add("user", userJson(user, base));
        return o;
    }

    /** The review posts this viewer has not voted on yet. */
    synchronized JsonObject auditQueue(String who, String base) {
        List<Post> queue = new ArrayList<>();
        for (Post p : audit) {
            if (!p.votes.containsKey(who)) queue.add(p);
        }
        return postList(queue, who, base);
    }

    synchronized JsonObject vote(String who, String base, String id, String vote) {
        for (Post p : audit) {
            if (p.id.equals(id)) {
                p.votes.put(who, vote);
                return auditQueue(who, base);
            }
        }
        throw new HttpError(404, "no_such_post");
    }

    // ---------------------------------------------------------------- helpers

    private Post post(String id) {
        for (Post p : posts) {
            if (p.id.equals(id)) return p;
        }
        throw new HttpError(404, "no_such_post");
    }

    private static long number(String value, String name) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new HttpError(400, "bad_" + name);
        }
    }

    private static long dayOf(long epochSeconds) {
        return Instant.ofEpochSecond(epochSeconds).atZone(ZONE).toLocalDate().atStartOfDay(ZONE).toEpochSecond();
    }

    private static JsonObject count(int count) {
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        return o;
    }

    private static String url(String base, String path) {
        return path == null || path.startsWith("http") ? path : base + path;
    }

    private JsonObject postList(List<Post> list, String who, String base) {
        JsonObject o = new JsonObject();
        o.add("posts", postArray(list, who, base));
        o.addProperty("timezone", TIMEZONE);
        return o;
    }

    private JsonArray postArray(List<Post> list, String who, String base) {
        JsonArray a = new JsonArray();
        for (Post p : list) a.add(postJson(p, who, base));
        return a;
    }

    private JsonObject postJson(Post p, String who, String base) {
        JsonObject o = gson.toJsonTree(p).getAsJsonObject();
        o.remove("comments");
        o.addProperty("display_src", url(base, p.display_src));
        o.addProperty("video_url", url(base, p.video_url));
        o.addProperty("likes", p.likes + p.likers.size());
        o.addProperty("unlikes", p.unlikes + p.dislikers.size());
        o.addProperty("liked", p.likers.contains(who));
        o.addProperty("unliked", p.dislikers.contains(who));
        int total = p.comments.size();
        for (Comment c : p.comments) total += c.comments.size();
        o.addProperty("comments_count", total);
        o.add("user", userJson(users.get(Long.parseLong(p.user_id)), base));
        List<Comment> hot = new ArrayList<>();
        for (Comment c : p.comments) {
            if (c.likes + c.likers.size() >= HOT_MIN_LIKES) hot.add(c);
        }
        hot.sort(Comparator.comparingInt((Comment c) -> c.likes + c.likers.size()).reversed());
        JsonArray hotJson = new JsonArray();
        for (Comment c : hot.subList(0, Math.min(HOT_MAX, hot.size()))) hotJson.add(commentJson(c, who, base, false));
        o.add("hotest_comments", hotJson);
        return o;
    }

    private JsonObject commentJson(Comment c, String who, String base, boolean withReplies) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("content", c.content);
        o.addProperty("created_at", c.created_at);
        o.addProperty("likes", c.likes + c.likers.size());
        o.addProperty("liked", c.likers.contains(who));
        o.add("user", userJson(users.get(Long.parseLong(c.user_id)), base));
        if (withReplies) {
            JsonArray replies = new JsonArray();
            for (Comment r : c.comments) replies.add(commentJson(r, who, base, false));
            o.add("comments", replies);
        }
        return o;
    }

    private JsonObject userJson(User u, String base) {
        if (u == null) return null;
        JsonObject profile = new JsonObject();
        profile.addProperty("id", u.profile.id);
        profile.addProperty("name", u.profile.name);
        profile.addProperty("avatar_url", url(base, u.profile.avatar_url));
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.add("profile", profile);
        return o;
    }
}
