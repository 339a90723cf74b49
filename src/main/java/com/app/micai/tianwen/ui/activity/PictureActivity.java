/*
 * Hosts HistoryFragment in a container and closes on the back label.
 */
package com.app.micai.tianwen.ui.activity;

import android.view.View;

import com.app.micai.tianwen.R;
import com.app.micai.tianwen.databinding.ActivityPictureBinding;
import com.app.micai.tianwen.ui.fragment.HistoryFragment;

/**
 * 相册页：拍过的照片和视频
 */
public class PictureActivity extends BaseActivity {

    private ActivityPictureBinding binding;

    @Override
    public View createContentView() {
        binding = ActivityPictureBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initData() {
        // After recreation the fragment manager restores the old fragment, so adding only into an
        // empty container avoids a second, stacked copy.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new HistoryFragment()).commit();
        }
    }

    @Override
    public void initListener() {
        // The back control just finishes the activity.
        binding.tvBack.setOnClickListener(v -> finish());
    }
}
