/*
 * Base RecyclerView adapter for lists with one item layout. Subclasses supply inflate, which
 * creates a view binding, and bind, which fills it from one item. This class keeps the list,
 * counts it and wraps each binding in a Holder.
 */
package com.app.micai.tianwen.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.List;

/**
 * 列表的公共部分：一种条目布局绑定一组数据
 */
public abstract class BindingListAdapter<T, B extends ViewBinding> extends RecyclerView.Adapter<BindingListAdapter.Holder<B>> {

    protected List<T> data;

    /**
     * Swaps the list without notifying RecyclerView; use replace when rows already on screen must
     * redraw.
     */
    public void setData(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    protected void replace(List<T> list) {
        data = list;
        notifyDataSetChanged();
    }

    /**
     * data must be non-null and mutable, since the new items are added to it in place. Example:
     * with 10 items, adding 5 reports an insert at positions 10 to 14.
     */
    public void addData(List<T> list) {
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    protected abstract B inflate(LayoutInflater inflater, ViewGroup parent);

    protected abstract void bind(B b, T item);

    @NonNull
    @Override
    public Holder<B> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder<>(inflate(LayoutInflater.from(parent.getContext()), parent));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder<B> holder, int position) {
        bind(holder.binding, data.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so an adapter created without data shows no rows.
        return data == null ? 0 : data.size();
    }

    public static class Holder<B extends ViewBinding> extends RecyclerView.ViewHolder {
        /**
         * Package-visible so HomePostsAdapter can reach the binding of the post holders it creates
         * itself.
         */
        final B binding;

        Holder(B binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
