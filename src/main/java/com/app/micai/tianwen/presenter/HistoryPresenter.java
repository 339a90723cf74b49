/*
 * Scans the media directory synchronously on the calling thread, turns matching files into History
 * entries and passes the sorted list to HistoryFragment.
 */
package com.app.micai.tianwen.presenter;

import com.app.micai.tianwen.entity.History;
import com.app.micai.tianwen.ui.fragment.HistoryFragment;
import com.app.micai.tianwen.utils.MediaFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.blankj.utilcode.util.FileUtils;

/**
 * 相册：媒体目录里的照片（.jpg）和视频（.mp4），最新的在前
 */
public class HistoryPresenter extends BasePresenter<HistoryFragment> {

    public void queryHistory() {
        List<History> histories = new ArrayList<>();
        // The suffix match is case-sensitive, so a file named IMG.JPG is left out.
        for (File file : FileUtils.listFilesInDirWithFilter(MediaFileUtil.getMediaDir(), f -> f.getName().endsWith(".jpg") || f.getName().endsWith(".mp4"))) {
            histories.add(new History(file.getAbsolutePath(), file.getName().endsWith(".mp4"), file.lastModified()));
        }
        // Newest first: modification times 100, 300 and 200 come out as 300, 200, 100.
        Collections.sort(histories, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        if (isViewActive()) {
            view.showHistory(histories);
        }
    }
}
