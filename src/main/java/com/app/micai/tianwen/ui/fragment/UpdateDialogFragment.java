/*
 * Shows an app-update dialog with the release notes. Pressing the button downloads the APK into
 * the download directory under a fixed name while a progress dialog is shown. The download
 * callbacks post messages to a Handler, which updates the progress, starts installation of the
 * file on completion, or shows a toast on failure. An update type of 2 makes the update mandatory:
 * the dialog cannot be cancelled or dismissed by an outside touch, and Back exits the app.
 */
package com.app.micai.tianwen.ui.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.micai.tianwen.databinding.DialogFragmentUpdateBinding;
import com.app.micai.tianwen.entity.CheckVersionEntity;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;

import support.app.common.base.util.DownloadUtils;
import support.app.common.base.util.FileDirUtils;
import support.tools.common.util.IntentUtils;

import java.io.File;

public class UpdateDialogFragment extends BaseDialogFragment {
    /**
     * Must be non-null: canCancel, canDismissOnTouchOutside, onViewCreated and the key listener
     * all dereference it.
     */
    private CheckVersionEntity.DataBean updateInfo;
    private DialogFragmentUpdateBinding binding;
    private ProgressDialog progressDialog;
    /**
     * Each download writes to this same name in the download directory.
     */
    private String apkFileName="update_app.apk";
    /**
     * The values are distinct so handleMessage can tell progress, completion and failure apart.
     */
    private static int msgProgress=2;
    private static int msgDownloadComplete=3;
    private static int msgDownloadFailed=-1;

    public UpdateDialogFragment(CheckVersionEntity.DataBean updateInfo) {
        this.updateInfo = updateInfo;
    }

    /**
     * A new dialog is made on each button press; it is not cancelable, so Back cannot close it
     * during a download.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("软件更新");
        progressDialog.setMessage("正在下载新版本，请稍候…");
        progressDialog.setCancelable(false);
    }

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that creates the
     * fragment. The download listener only posts messages here, so the progress dialog and install
     * call run on that thread whatever thread the callbacks come from.
     */
    public Handler handler = new Handler() {

        @Override

        public void handleMessage(@NonNull Message msg) {

            super.handleMessage(msg);
            if (msg.what == msgProgress) {
                // The progress is taken as a fraction and scaled to a percentage, for example 0.42
                // becomes 42.
                float progress = (float) msg.obj;
                if (progressDialog != null) {
                    progressDialog.setProgress((int) (progress * 100));
                }

            } else if (msg.what == msgDownloadComplete) {
                if (progressDialog != null) {
                    progressDialog.setProgress(100);
                    progressDialog.dismiss();
                }
                // The message carries the absolute path of the downloaded file, set in onSuccess.
                IntentUtils.installApp((String) msg.obj);
            } else if (msg.what == msgDownloadFailed) {

                ToastUtils.showLong("下载失败,请重试");
                if (progressDialog != null) {
                    progressDialog.dismiss();

                }
            }
        }
    };

    @Override
    public boolean canCancel() {
        // Update type 2 marks a forced update, which the user cannot cancel.
        return updateInfo.getUpdateType()!=2;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogFragmentUpdateBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.tvUpdateDesc.setText(updateInfo.getUpdateDesc());

        binding.btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty URL, the press does nothing and no progress dialog appears.
                if (TextUtils.isEmpty(updateInfo.getUpdateUrl())){
                    return;
                }
                initProgressDialog();
                progressDialog.show();
                DownloadUtils.download(updateInfo.getUpdateUrl(), FileDirUtils.getDownloadDir(), apkFileName, new DownloadUtils.DownloadListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(float progress) {
                        Message message = new Message();
                        message.what=msgProgress;
                        message.obj=progress;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(File file) {
                        Message message = new Message();
                        message.obj=file.getAbsolutePath();
                        message.what=msgDownloadComplete;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailure() {
                        handler.sendEmptyMessage(msgDownloadFailed);
                    }
                });
            }
        });


        // getDialog must be non-null at this point. Checking only ACTION_DOWN makes one press act
        // once. For other update types, returning false leaves Back to the dialog's default
        // handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //系统点击返回按钮后，告诉系统我处理了，外部不用在处理了
                if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction()==KeyEvent.ACTION_DOWN) {
                    if(updateInfo.getUpdateType()==2){
                        AppUtils.exitApp();
                        return true;
                    }
                }
                return false;
            }
        });
    }
    @Override
    public boolean canDismissOnTouchOutside() {
        return updateInfo.getUpdateType()!=2;
    }

    @Override
    public int getDialogWidth() {
        // The width is 75% of the screen, for example 1080 px gives 810.
        return (int)(ScreenUtils.getScreenWidth()*0.75);
    }
}
