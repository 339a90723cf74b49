package com.app.micai.tianwen.entity;

import java.util.List;

public class UserEntity {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String uid;
        private String userName;
        private String avatar;
        private int isSign;
        private int level;
        private List<MedalBean> medal;

        public String getUid() { return uid; }
        public String getUserName() { return userName; }
        public String getAvatar() { return avatar; }
        public int getIsSign() { return isSign; }
        public int getLevel() { return level; }
        public List<MedalBean> getMedal() { return medal; }

        public static class MedalBean {
            private int type;
            private String name;
            private String imgUrl;

            public int getType() { return type; }
            public String getName() { return name; }
            public String getImgUrl() { return imgUrl; }
        }
    }
}
