package com.app.micai.tianwen.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.List;

/**
 * 星球页列表的公共部分：一种条目布局绑定一组数据
 */
public abstract class PlanetListAdapter<T, B extends ViewBinding> extends RecyclerView.Adapter<PlanetListAdapter.Holder<B>> {

    protected List<T> data;

    public void setData(List<T> data) {
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    // 换数据并刷新；列表正在布局时推迟到下一帧
    protected void replace(RecyclerView rv, List<T> list) {
        data = list;
        if (rv.isComputingLayout()) {
            rv.post(this::notifyDataSetChanged);
        } else {
            notifyDataSetChanged();
        }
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
        return data == null ? 0 : data.size();
    }

    public static class Holder<B extends ViewBinding> extends RecyclerView.ViewHolder {
        final B binding;

        Holder(B binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
