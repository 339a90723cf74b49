/*
 * Reads the photo path from the intent and previews the photo. On send it checks the text, derives
 * a title, Base64-encodes the photo and posts everything as a form through ApiClient. During the
 * request the send control is disabled and a loading dialog shows. Success posts the
 * jump_to_community_page event and closes the screen; failure restores the control.
 */
package com.app.micai.tianwen.ui.activity;

import android.util.Base64;
import android.view.View;

import com.app.micai.tianwen.databinding.ActivitySendPostsBinding;
import com.app.micai.tianwen.net.ApiClient;
import com.blankj.utilcode.util.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import common.app.main.core.UserManager;
import common.app.main.core.util.ImageLoader;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The post editor for the photo of "photo_taken_path": a text and the photo, sent to the server.
 */
public class SendPostsActivity extends BaseActivity {

    private ActivitySendPostsBinding binding;
    private String photoPath;

    @Override
    public View createContentView() {
        binding = ActivitySendPostsBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initData() {
        photoPath = getIntent().getStringExtra("photo_taken_path");
        ImageLoader.loadImage(binding.ivPhoto, photoPath);
    }

    @Override
    public void initListener() {
        binding.tvSend.setOnClickListener(v -> send());
    }

    private void send() {
        // Trimmed first, so whitespace-only input counts as empty.
        String text = binding.etContent.getText().toString().trim();
        if (text.isEmpty()) {
            ToastUtils.showShort("请输入内容");
            return;
        }
        // The title is the text's first line, at most 20 characters
        String title = text.split("\n")[0];
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        // For example, a first line of 25 characters is cut to its first 20; a text with no
        // newline uses the whole text as its first line.
        params.put("title", title.length() > 20 ? title.substring(0, 20) : title);
        params.put("content", text);
        try {
            // NO_WRAP keeps the encoded photo on one line; the whole file is held in memory twice,
            // as bytes and as Base64 text.
            params.put("image", Base64.encodeToString(read(photoPath), Base64.NO_WRAP));
        } catch (IOException e) {
            ToastUtils.showShort("发布失败");
            return;
        }
        // One request at a time
        binding.tvSend.setEnabled(false);
        showLoading();
        ApiClient.post("api/posts", params, Object.class, new ApiClient.Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // If the screen closed while waiting, its dialog and views are left alone.
                if (isFinishing()) return;
                hideLoading();
                ToastUtils.showShort("发布成功");
                // MainActivity shows the community tab, whose feed reloads its first page
                LiveEventBus.get("jump_to_community_page", Boolean.class).post(true);
                finish();
            }

            @Override
            public void onFailure(String message) {
                if (isFinishing()) return;
                hideLoading();
                // Re-enabled so the user can retry with the same text.
                binding.tvSend.setEnabled(true);
                ToastUtils.showShort("发布失败");
            }
        });
    }

    private static byte[] read(String path) throws IOException {
        File file = new File(path);
        // The buffer is sized from the file length, and readFully throws EOFException if fewer
        // bytes arrive, which send reports as a failure.
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        return bytes;
    }
}
