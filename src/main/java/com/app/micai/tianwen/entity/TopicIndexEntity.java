package com.app.micai.tianwen.entity;

import java.util.List;

public class TopicIndexEntity {
    private List<DataBean> data;
    private boolean hasMore;

    public List<DataBean> getData() { return data; }
    public boolean isHasMore() { return hasMore; }

    public static class DataBean {
        private int id;
        private int uid;
        private int likeCount;
        private String title;
        private String content;
        private String image;
        private String url;
        private String userName;
        private String avatar;
        private String time;

        public int getId() { return id; }
        public int getUid() { return uid; }
        public int getLikeCount() { return likeCount; }
        public String getTitle() { return title; }
        public String getContent() { return content; }
        public String getImage() { return image; }
        public String getUrl() { return url; }
        public String getUserName() { return userName; }
        public String getAvatar() { return avatar; }
        public String getTime() { return time; }
    }
}
