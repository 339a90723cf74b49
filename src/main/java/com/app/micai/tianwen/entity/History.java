/*
 * Describes one gallery file by its path, video flag and time. Two instances are equal only when
 * all three match. hashCode uses the same three fields, and they are final, so an instance's hash
 * stays fixed while it is a set entry or map key.
 */
package com.app.micai.tianwen.entity;

import java.util.Objects;

/**
 * 相册里的一个文件：照片或视频
 */
public class History {
    private final String path;
    private final boolean video;
    private final long time;

    public History(String path, boolean video, long time) {
        this.path = path;
        this.video = video;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public boolean isVideo() {
        return video;
    }

    public long getTime() {
        return time;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof History)) {
            return false;
        }
        History other = (History) o;
        // path must be non-null, or this comparison throws.
        return path.equals(other.path) && video == other.video && time == other.time;
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, video, time);
    }
}
