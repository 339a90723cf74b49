/*
 * Shows gallery files as thumbnails with a video mark. Tapping a photo opens PhotoTakenActivity
 * with the file's absolute path and name as extras; videos get no tap action.
 */
package com.app.micai.tianwen.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.micai.tianwen.databinding.ItemHistoryBinding;
import com.app.micai.tianwen.entity.History;
import com.app.micai.tianwen.ui.activity.PhotoTakenActivity;
import com.app.micai.tianwen.utils.ThumbnailLoader;

import java.io.File;
import java.util.List;

/**
 * 相册：照片和视频的缩略图，点照片打开照片页
 */
public class HistoryAdapter extends BindingListAdapter<History, ItemHistoryBinding> {

    public HistoryAdapter(List<History> histories) {
        data = histories;
    }

    /**
     * 换成新列表；scrollToTop 时回到最新的一项
     */
    public void setData(RecyclerView recyclerView, List<History> histories, boolean scrollToTop) {
        // replace swaps the list and redraws all rows before the optional scroll, so position 0
        // already holds the new list's first item.
        replace(histories);
        if (scrollToTop) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    protected ItemHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return ItemHistoryBinding.inflate(inflater, parent, false);
    }

    @Override
    protected void bind(ItemHistoryBinding b, History history) {
        // The history path must be non-null for new File to succeed.
        File file = new File(history.getPath());
        ThumbnailLoader.load(file, b.ivThumb);
        b.tvVideo.setVisibility(history.isVideo() ? View.VISIBLE : View.GONE);
        // Video rows set the listener to null, which clears a photo listener left on a recycled
        // row from an earlier binding.
        b.getRoot().setOnClickListener(history.isVideo() ? null : v -> v.getContext().startActivity(
                new Intent(v.getContext(), PhotoTakenActivity.class)
                        .putExtra("photo_taken_path", file.getAbsolutePath())
                        .putExtra("photo_taken_file_name", file.getName())));
    }
}
