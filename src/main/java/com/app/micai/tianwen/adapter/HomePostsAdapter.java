/*
 * Shows a header view at adapter position 0, followed by post cards in a staggered grid. Post
 * positions are shifted by one: adapter position p shows list item p - 1. getItemCount adds one
 * for the header, so an empty list still shows the header. The list is a private copy filled from
 * the constructor, setNewData and addData, and PostListAdapter.bindPost fills the post cards.
 */
package com.app.micai.tianwen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.micai.tianwen.databinding.FragmentHomeHeaderBinding;
import com.app.micai.tianwen.databinding.ItemHomePostBinding;
import com.app.micai.tianwen.entity.TopicIndexEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页列表：第 0 项是 header，其后是帖子卡片（瀑布流）。
 */
public class HomePostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_POST = 1;

    /**
     * One existing binding is reused as the header, so its root view can belong to only one holder
     * at a time.
     */
    private final FragmentHomeHeaderBinding header;
    private final List<TopicIndexEntity.DataBean> list = new ArrayList<>();

    public HomePostsAdapter(FragmentHomeHeaderBinding header, List<TopicIndexEntity.DataBean> list) {
        this.header = header;
        if (list != null) {
            this.list.addAll(list);
        }
    }

    public void setNewData(RecyclerView rv, List<TopicIndexEntity.DataBean> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(RecyclerView rv, List<TopicIndexEntity.DataBean> data) {
        // getItemCount already counts the header, so this start is the right adapter position.
        // Example: 10 posts give a count of 11, and adding 5 reports an insert at positions 11 to
        // 15.
        int start = getItemCount();
        list.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_POST;
    }

    @Override
    public int getItemCount() {
        return list.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View root = header.getRoot();
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full span makes the header cover every column of the staggered grid instead of
            // sitting in one column.
            lp.setFullSpan(true);
            root.setLayoutParams(lp);
            return new RecyclerView.ViewHolder(root) {
            };
        }
        return new BindingListAdapter.Holder<>(ItemHomePostBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position > 0) {
            // Post holders are created as BindingListAdapter.Holder, so this cast holds for every
            // position above 0; position 0 is not bound here and the header view is left as it is.
            PostListAdapter.bindPost((ItemHomePostBinding) ((BindingListAdapter.Holder<?>) holder).binding, list.get(position - 1));
        }
    }
}
