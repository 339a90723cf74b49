package com.app.micai.tianwen.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.micai.tianwen.databinding.ItemHomePostBinding;
import com.app.micai.tianwen.entity.TopicIndexEntity;
import com.app.micai.tianwen.ui.activity.OtherUserActivity;

import java.util.ArrayList;
import java.util.List;

import common.app.main.core.util.ImageLoader;
import lib.app.base.core.util.ActivityHelper;

/**
 * Post cards (the home page's card): a tap opens the post, the author's avatar or name their profile.
 */
public class PostListAdapter extends RecyclerView.Adapter<PostListAdapter.Holder> {

    private final List<TopicIndexEntity.DataBean> list = new ArrayList<>();

    public void setData(List<TopicIndexEntity.DataBean> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<TopicIndexEntity.DataBean> data) {
        int start = list.size();
        list.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(ItemHomePostBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        bindPost(holder.binding, list.get(position));
    }

    /**
     * Fills a post card; the home list uses it too.
     */
    static void bindPost(ItemHomePostBinding b, TopicIndexEntity.DataBean post) {
        ImageLoader.loadImage(b.ivImage, post.getImage());
        ImageLoader.loadAvatar(b.ivAvatar, post.getAvatar());
        b.tvTitle.setText(post.getTitle());
        b.tvUserName.setText(post.getUserName());
        b.tvLikeCount.setText(String.valueOf(post.getLikeCount()));
        b.getRoot().setOnClickListener(v -> ActivityHelper.openPost((Activity) v.getContext(), post.getId(), post.getUrl()));
        View.OnClickListener openUser = v -> v.getContext().startActivity(
                new Intent(v.getContext(), OtherUserActivity.class).putExtra("uid", post.getUid()));
        b.ivAvatar.setOnClickListener(openUser);
        b.tvUserName.setOnClickListener(openUser);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ItemHomePostBinding binding;

        Holder(ItemHomePostBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
