/*
 * Models one page of topics: data holds the page's items, and hasMore tells whether another page
 * follows. StarIndexEntity reuses DataBean for its top list.
 */
package com.app.micai.tianwen.entity;

import java.util.List;

public class TopicIndexEntity {
    private List<DataBean> data;
    /**
     * Is false when the key is absent, which reads as no further page.
     */
    private boolean hasMore;

    public List<DataBean> getData() { return data; }
    public boolean isHasMore() { return hasMore; }

    public static class DataBean {
        private int id, uid, likeCount;
        private String title, image, url, userName, avatar;

        public int getId() { return id; }
        public int getUid() { return uid; }
        public int getLikeCount() { return likeCount; }
        public String getTitle() { return title; }
        public String getImage() { return image; }
        public String getUrl() { return url; }
        public String getUserName() { return userName; }
        public String getAvatar() { return avatar; }
    }
}
