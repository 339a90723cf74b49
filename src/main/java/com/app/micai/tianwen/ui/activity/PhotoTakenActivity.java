/*
 * Shows a just-taken photo whose file path and name arrive in the intent, and lets the user post
 * it, share it to WeChat or Moments, delete it, or keep it. Keeping means copying it into the
 * device's MediaStore gallery, which happens on system back and on the title bar's back button.
 * Sharing goes through one Umeng ShareAction made in initData with a single listener that shows a
 * toast for the outcome. Deleting removes the file, announces it on the "delPic" LiveEventBus
 * channel and closes the screen without saving.
 */
package com.app.micai.tianwen.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.app.micai.tianwen.databinding.ActivityPhotoTakenBinding;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import common.app.main.core.UserManager;
import common.app.main.core.constant.ShareConstants;
import common.app.main.core.view.listener.BackClickListener;
import common.app.main.core.util.ImageLoader;
import com.app.micai.tianwen.utils.StatTracker;

import java.io.File;
import java.io.FileNotFoundException;

public class PhotoTakenActivity extends BaseActivity {

    private ActivityPhotoTakenBinding binding;

    /**
     * Also passed on to SendPostsActivity under the same extra key it arrived with.
     */
    private String photoPath; //图片路径
    /**
     * Used as the title of the gallery entry created by savePhoto.
     */
    private String fileName; // 文件名
    private ShareAction shareAction; // 分享组件

    @Override
    public View createContentView() {
        binding = ActivityPhotoTakenBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initData() {
        photoPath = getIntent().getStringExtra("photo_taken_path");
        fileName = getIntent().getStringExtra("photo_taken_file_name");
        // With no path the image is not loaded and shareAction stays null; both share handlers
        // check the same path first, so share is never reached without a ShareAction.
        if(TextUtils.isEmpty(photoPath)) return;
        binding.ivPhoto.d0();

        ImageLoader.loadImage(binding.ivPhoto,photoPath);

        shareAction = new ShareAction(this); // 友盟分享
    }

    @Override
    public void initListener() {
        // This back button only saves the photo; unlike system back, it does not close the screen.
        binding.titleBar.setBackClickListener(new BackClickListener() {
            @Override
            public void onClick(View view) {
                savePhoto();
            }
        });

        binding.sendPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting needs a logged-in user; otherwise the login screen opens and the photo
                // stays here.
                if(!UserManager.getInstance().isLogin()){
                    UserManager.getInstance().toLogin(PhotoTakenActivity.this);
                    return;
                }
                StatTracker.onEvent("一键发帖");
                Intent intent = new Intent(PhotoTakenActivity.this,SendPostsActivity.class);
                intent.putExtra("photo_taken_path",photoPath);
                startActivity(intent);
            }
        });

        binding.shareWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(photoPath)) return;
                // Sharing stops with a toast when AppUtils.isAppInstalled returns false for WeChat's
                // package name.
                if(!AppUtils.isAppInstalled(ShareConstants.WeChat.PACKAGE_NAME)){
                    ToastUtils.showShort("请安装微信");
                    return;
                }
                StatTracker.onEvent("微信分享");
                share(SHARE_MEDIA.WEIXIN,new File(photoPath));
            }
        });
        binding.shareMoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(photoPath)) return;
                // Moments sharing uses the same WeChat install check as WeChat sharing, with
                // WEIXIN_CIRCLE as the target.
                if(!AppUtils.isAppInstalled(ShareConstants.WeChat.PACKAGE_NAME)){
                    ToastUtils.showShort("请安装微信");
                    return;
                }
                StatTracker.onEvent("朋友圈分享");
                share(SHARE_MEDIA.WEIXIN_CIRCLE,new File(photoPath));
            }
        });

        binding.deletePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除
                if(!TextUtils.isEmpty(photoPath)){
                    FileUtils.delete(photoPath);
                }
                // The event is posted even when there was no path to delete, and finish() closes
                // the screen without calling savePhoto.
                LiveEventBus.get("delPic", Integer.class).post(0);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super closes the activity first; the save and its toast still run afterwards in this
        // same call.
        super.onBackPressed();
        savePhoto();
    }

    private void savePhoto() {
        // Copies the file into MediaStore with fileName as its title and an empty description. A
        // missing file is only logged, with no toast.
        ContentResolver contentResolver = getContentResolver();
        try {
            MediaStore.Images.Media.insertImage(contentResolver,photoPath,fileName, "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        ToastUtils.showShort("照片已保存");
    }

    /**
     * The same file serves as the full image and its thumbnail, and each share sets the media,
     * platform and callback again on the single shareAction.
     */
    private void share(SHARE_MEDIA platform,File imageFile){
        UMImage image = new UMImage(this,imageFile);
        image.setThumb(new UMImage(this, imageFile));
        shareAction.withMedia(image);
        shareAction.setPlatform(platform).setCallback(shareListener).share();
    }

    /**
     * Created with the activity, so it already exists when the first share sets it as the
     * callback; starting a share shows nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {

            ToastUtils.showLong("分享成功");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showLong("分享失败");
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showLong("分享取消");
        }

    };

}
