/*
 * Feed of everyone's posts (type "0") that shows the title and reloads from page 1 whenever a
 * "jump_to_community_page" event arrives while its view is alive, whatever Boolean the event
 * carries.
 */
package com.app.micai.tianwen.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * The 社区 tab: everyone's posts.
 */
public class CommunityFragment extends UserPostListFragment {

    @Override
    protected String getType() {
        return "0";
    }

    @Override
    public void initView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        binding.tvTitle.setVisibility(View.VISIBLE);
        // A new post is listed first
        LiveEventBus.get("jump_to_community_page", Boolean.class).observe(getViewLifecycleOwner(), sent -> onPageRequested(1));
    }
}
