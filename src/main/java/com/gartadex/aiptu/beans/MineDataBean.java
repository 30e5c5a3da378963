/*
 * Shape of the mine/data answer: one user_info object with avatar, nickname, introduction and
 * is_vip, all strings. Field names keep the JSON's underscores so reflection-based parsing can
 * match them.
 */
package com.gartadex.aiptu.beans;

public class MineDataBean {
    private UserInfoBean user_info;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public static class UserInfoBean {
        private String avatar;
        private String nickname;
        private String introduction;
        private String is_vip;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getIs_vip() {
            return is_vip;
        }
    }
}
