/*
 * Shows post cards through bindPost, which HomePostsAdapter also calls, so cards in both lists
 * look the same and handle taps the same way.
 */
package com.app.micai.tianwen.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.micai.tianwen.databinding.ItemHomePostBinding;
import com.app.micai.tianwen.entity.TopicIndexEntity;
import com.app.micai.tianwen.ui.activity.OtherUserActivity;

import java.util.List;

import common.app.main.core.util.ImageLoader;
import lib.app.base.core.util.ActivityHelper;

/**
 * Post cards (the home page's card): a tap opens the post, the author's avatar or name their profile.
 */
public class PostListAdapter extends BindingListAdapter<TopicIndexEntity.DataBean, ItemHomePostBinding> {

    /**
     * Unlike the base setData, this override notifies RecyclerView through replace, so every row
     * redraws.
     */
    @Override
    public void setData(List<TopicIndexEntity.DataBean> list) {
        replace(list);
    }

    @Override
    protected ItemHomePostBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return ItemHomePostBinding.inflate(inflater, parent, false);
    }

    @Override
    protected void bind(ItemHomePostBinding b, TopicIndexEntity.DataBean post) {
        bindPost(b, post);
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
        // The cast requires the card to be inflated with an Activity context.
        b.getRoot().setOnClickListener(v -> ActivityHelper.openPost((Activity) v.getContext(), post.getId(), post.getUrl()));
        // One listener serves both the avatar and the name, starting OtherUserActivity with the
        // post's uid under the key uid.
        View.OnClickListener openUser = v -> v.getContext().startActivity(
                new Intent(v.getContext(), OtherUserActivity.class).putExtra("uid", post.getUid()));
        b.ivAvatar.setOnClickListener(openUser);
        b.tvUserName.setOnClickListener(openUser);
    }
}
