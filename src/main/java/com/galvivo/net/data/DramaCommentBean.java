/*
 * Gson model of one comment on a drama, with the author and a nested list of replies of the same
 * type, plus counters and flags the app changes through setters. Nothing here keeps counts and
 * flags in step: each setter stores its value alone.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A comment on a drama with its first replies. up, down and reported are this device's own marks,
 * kept apart from the server data.
 */
public class DramaCommentBean {
    @SerializedName("id")
    private int id;
    @SerializedName("movieId")
    private int movieId;
    @SerializedName("movieKey")
    private String movieKey;
    /**
     * parentId and targetId are plain numbers as the server sends them; targetId can be set but
     * has no getter, so it leaves the bean only when Gson serializes it.
     */
    @SerializedName("parentId")
    private int parentId;
    @SerializedName("targetId")
    private int targetId;
    @SerializedName("userId")
    private int userId;
    @SerializedName("content")
    private String content;
    @SerializedName("createTime")
    private long createTime;
    @SerializedName("status")
    private int status;
    @SerializedName("upCount")
    private int upCount;
    @SerializedName("downCount")
    private int downCount;
    @SerializedName("reportCount")
    private int reportCount;
    @SerializedName("replyCount")
    private int replyCount;
    @SerializedName("user")
    private UserBean user;
    /**
     * Replies use this same class, so Gson parses them recursively and a reply may carry its own
     * replies; null when the key is absent.
     */
    @SerializedName("replies")
    private List<DramaCommentBean> replies;
    /**
     * Like the server fields, these three are bound by their Java names; Gson would fill them from
     * JSON keys "up", "down" or "reported" and writes them when the bean is serialized.
     */
    private boolean up;
    private boolean down;
    private boolean reported;

    public int getId() {
        return id;
    }

    public int getMovieId() {
        return movieId;
    }

    public void setMovieId(int movieId) {
        this.movieId = movieId;
    }

    public String getMovieKey() {
        return movieKey;
    }

    public void setMovieKey(String movieKey) {
        this.movieKey = movieKey;
    }

    public int getParentId() {
        return parentId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public int getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    public int getUpCount() {
        return upCount;
    }

    /**
     * Stores the count only; it does not touch the up flag, so the flag and the count change only
     * through their own setters.
     */
    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public int getDownCount() {
        return downCount;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }

    public int getReportCount() {
        return reportCount;
    }

    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Returns the bean's own list, so a caller that appends a reply changes this comment in place;
     * replyCount is not adjusted with it.
     */
    public List<DramaCommentBean> getReplies() {
        return replies;
    }

    public void setReplies(List<DramaCommentBean> replies) {
        this.replies = replies;
    }

    public boolean isUp() {
        return up;
    }

    public void setUp(boolean up) {
        this.up = up;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public static class UserBean {
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("level")
        private int level;
        /**
         * Null when the JSON has no detail object, so reading the avatar needs a check on
         * getDetail first.
         */
        @SerializedName("detail")
        private UserDetailBean detail;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public UserDetailBean getDetail() {
            return detail;
        }

        public void setDetail(UserDetailBean detail) {
            this.detail = detail;
        }

        /**
         * Holds only the avatar string; it stays null when absent from the JSON.
         */
        public static class UserDetailBean {
            @SerializedName("avatar")
            private String avatar;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }
    }
}
