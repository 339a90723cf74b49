/*
 * Holds another user's profile: ids, level, follow flag, name, avatar, profile text, and medals of
 * UserEntity's medal type.
 */
package com.app.micai.tianwen.entity;

import java.util.List;

public class OtherUserEntity {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private int userId, level, isFollow;
        private String userName, avatar, profile;
        private List<UserEntity.DataBean.MedalBean> medal;

        public int getUserId() { return userId; }
        public int getLevel() { return level; }
        public int getIsFollow() { return isFollow; }
        /**
         * isFollow is the only field with a setter, so a follow change can be stored on the
         * already loaded object without reloading it.
         */
        public void setIsFollow(int isFollow) { this.isFollow = isFollow; }
        public String getUserName() { return userName; }
        public String getAvatar() { return avatar; }
        public String getProfile() { return profile; }
        public List<UserEntity.DataBean.MedalBean> getMedal() { return medal; }
    }
}
