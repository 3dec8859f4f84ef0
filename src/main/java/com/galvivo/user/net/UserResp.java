package com.galvivo.user.net;

/**
 * The signed-in user as the server describes them: account, profile, points and unread messages.
 */
public class UserResp {

    private UserBean user;
    private UserDetailBean userDetail;
    private PointResultBean pointResult;
    private MessageInfoBean messageInfo;

    public UserBean getUser() {
        return user;
    }

    public UserDetailBean getUserDetail() {
        return userDetail;
    }

    public PointResultBean getPointResult() {
        return pointResult;
    }

    public void setPointResult(PointResultBean pointResult) {
        this.pointResult = pointResult;
    }

    public MessageInfoBean getMessageInfo() {
        return messageInfo;
    }

    public static class UserBean {
        private long id;
        private String username;
        private String nickname;
        private int level;
        /** The invite code this account was bound with; empty while none. */
        private String inviteCode;
        /** Sent with every request once logged in (see UserProvider.initToken). */
        private String token;

        public long getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

        public int getLevel() {
            return level;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public String getToken() {
            return token;
        }
    }

    public static class UserDetailBean {
        private String avatar;
        /** The user's own code, which they hand to people they invite. */
        private String inviteCode;

        public String getAvatar() {
            return avatar;
        }

        public String getInviteCode() {
            return inviteCode;
        }
    }

    public static class PointResultBean {
        private int level;
        private double points;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public double getPoints() {
            return points;
        }

        public void setPoints(double points) {
            this.points = points;
        }
    }

    public static class MessageInfoBean {
        /** Replies to the user's feedback so far. */
        private int count;

        public int getCount() {
            return count;
        }
    }
}
