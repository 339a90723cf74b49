package com.app.micai.tianwen.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    private List<History> histories;

    public HistoryAdapter(List<History> histories) {
        this.histories = histories;
    }

    /**
     * 换成新列表；scrollToTop 时回到最新的一项
     */
    public void setData(RecyclerView recyclerView, List<History> histories, boolean scrollToTop) {
        this.histories = histories;
        notifyDataSetChanged();
        if (scrollToTop) {
            recyclerView.scrollToPosition(0);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemHistoryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        History history = histories.get(position);
        File file = new File(history.getPath());
        ThumbnailLoader.load(file, holder.binding.ivThumb);
        holder.binding.tvVideo.setVisibility(history.isVideo() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(history.isVideo() ? null : v -> v.getContext().startActivity(
                new Intent(v.getContext(), PhotoTakenActivity.class)
                        .putExtra("photo_taken_path", file.getAbsolutePath())
                        .putExtra("photo_taken_file_name", file.getName())));
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemHistoryBinding binding;

        ViewHolder(ItemHistoryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
