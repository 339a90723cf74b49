/*
 * Runs a CameraX camera behind a GL preview view to take photos, record video, zoom, tap to focus,
 * adjust exposure compensation and lay a movable overlay image over the preview that can be merged
 * into photos. Visibility hints and lifecycle callbacks decide when to ask for camera permission
 * and when to bind or rebind the camera provider. bindCameraProvider fills the camera and use-case
 * fields that isCameraReady, and through it the capture, recording, zoom and focus methods, check
 * first. A photo goes either through ImageCapture to a cache file that is then rotated, or through
 * a GL frame grab when the overlay is visible or the zoom is past the hardware maximum. Both photo
 * paths end in saveCapturedBitmap, which writes the media file, refreshes the album thumbnail and
 * opens the result screen. Zoom is split between hardware zoom and an extra GL zoom factor.
 */
package com.app.micai.tianwen.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceOrientedMeteringPointFactory;
import androidx.camera.core.VideoCapture;
import androidx.camera.core.impl.utils.Exif;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.app.micai.tianwen.R;
import com.app.micai.tianwen.UnlockManager;
import com.app.micai.tianwen.adapter.CameraFilterListAdapter;
import com.app.micai.tianwen.databinding.FragmentCameraBinding;
import com.app.micai.tianwen.listener.CameraGestureListener;
import com.app.micai.tianwen.listener.OnItemClickListener;
import com.app.micai.tianwen.listener.dialog.DialogButtonListener;
import com.app.micai.tianwen.ui.activity.PhotoTakenActivity;
import com.app.micai.tianwen.ui.activity.PictureActivity;
import com.app.micai.tianwen.ui.view.GLCameraView;
import com.app.micai.tianwen.utils.DateUtils;
import com.app.micai.tianwen.utils.DialogUtil;
import com.app.micai.tianwen.utils.MediaFileUtil;
import com.app.micai.tianwen.utils.RxSchedulers;
import com.app.micai.tianwen.utils.SoundPlayer;
import com.app.micai.tianwen.utils.SoundSetting;
import com.app.micai.tianwen.utils.StatTracker;
import com.app.micai.tianwen.utils.StatusBarUtil;
import com.app.micai.tianwen.utils.ThumbnailLoader;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.blankj.utilcode.util.VibrateUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.common.util.concurrent.ListenableFuture;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 拍照Fragment
 */
public class CameraFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned in createViewBinding and used for every view access, so the methods here assume the
     * view hierarchy already exists.
     */
    private FragmentCameraBinding binding;

    /**
     * Recreated by setupGlCameraView each time a preview starts or the lens flips. Recording and
     * frame grabs also go through it, so it must be replaced only before a rebind.
     */
    private GLCameraView glCameraView;
    /**
     * Set when bindCameraProvider's async bind succeeds. Callers null it before a rebind, so
     * isCameraReady reports false until the new binding lands.
     */
    private Camera camera;
    /**
     * Rebuilt on every bind. videoCapture is assigned even when the fallback bind leaves it out of
     * the lifecycle binding.
     */
    private ImageCapture imageCapture;
    private VideoCapture videoCapture;

    /**
     * 拍照声音
     */
    private SoundPlayer takePhotoSound;

    /**
     * 曝光补偿声音
     */
    private SoundPlayer exposureSound;

    /**
     * 上一次曝光补偿值
     */
    private float lastExposureValue;
    /**
     * Set to true by the first exposure callback that plays no sound, so the slider update made by
     * bindCameraProvider stays silent.
     */
    private boolean exposureChanged;//初始化防止点击曝光补偿播放声音

    /**
     * Set in initView. setUserVisibleHint ignores every visibility change until this is true.
     */
    private boolean viewCreated;
    /**
     * One-shot guard for initCamera, which both the grant path and the deny path call.
     */
    private boolean cameraInitialized;
    /**
     * True when the view was created while hidden. checkCameraPermission clears it when the
     * fragment first becomes visible.
     */
    private boolean pendingCameraPermission;
    /**
     * Set in onStop and consumed in onResume to trigger a fresh bind that restores zoom.
     */
    private boolean wasStopped;

    /**
     * 当前camera是否可以继续拍照，否则说明上一张图片还没存储完毕
     */
    private boolean captureReady = true;

    /**
     * 每次缩放精度
     */
    private float zoomStep = 0.5F;
    /**
     * GLES的缩放率
     */
    private float glZoom = 1f;

    /**
     * 缩放率
     */
    private float zoomRatio = 1f;
    /**
     * Each resetExposureHideTimer call disposes and replaces this timer, so only the latest 5 s
     * countdown hides the slider.
     */
    private Disposable hideExposureTimer; //关闭曝光补偿的任务

    private Disposable recordTimer;//录像定时器
    /**
     * ImageCapture callbacks run on this single thread. The decode, rotate and save of a photo
     * therefore happen off the main thread, one at a time.
     */
    private final Executor captureExecutor = Executors.newSingleThreadExecutor();

    /**
     * True from startRecording until stopRecording gets past its readiness check. onStop and
     * hiding the fragment read it to end a recording.
     */
    private boolean isRecording;
    /**
     * The file of the latest recording, loaded into the album thumbnail after stopping.
     */
    private File videoFile;
    /**
     * Toggled by ivTakePhotoSwitch. It decides whether the shutter takes a photo or starts or
     * stops recording, and whether the filter button responds.
     */
    private boolean isPhotoMode = true;
    /**
     * Built lazily on the first showFilterDialog call, then reused.
     */
    private BottomSheetDialog filterDialog;

    /**
     * Remembers that an overlay was chosen, so switching back from video mode shows it again.
     * Capture decisions test the overlay's visibility, not this flag.
     */
    private boolean isFilterApplied;
    /**
     * Read by setupGlCameraView and bindCameraProvider. A change takes effect only after both run
     * again.
     */
    private int lensFacing = CameraSelector.LENS_FACING_BACK;
    /**
     * startRecordTimer sets this to 600 before each recording, so the recording cap is 600
     * seconds.
     */
    private int maxRecordSeconds = 12;

    /**
     * 申请麦克风权限并录像
     */
    private void requestMicrophoneAndRecord() {
        // When the permission is already granted, toggleRecording runs 200 ms later on the main
        // thread. Otherwise an explanation dialog appears first, and only its confirm button
        // starts the system request.
        if (PermissionUtils.isGranted("MICROPHONE")) {
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    toggleRecording();
                }
            }, 200);
        } else {
            DialogUtil.showPermissionApplyDialog(getActivity(),
                    getString(R.string.microphone_permission_apply), "授权",
                    new DialogButtonListener() {
                        @Override
                        public void onClick(View v) {
                            // The rationale callback always asks again, so the system prompt is
                            // shown once more without any extra UI.
                            PermissionUtils.permission("MICROPHONE")
                                    .rationale((activity, request) -> request.again(true))
                                    .callback(new PermissionUtils.FullCallback() {
                                        @Override
                                        public void onGranted(List<String> granted) {
                                            // Uses the same 200 ms delayed toggle as the
                                            // already-granted path, so a fresh grant goes straight
                                            // into recording.
                                            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    toggleRecording();
                                                }
                                            }, 200);
                                            LogUtils.dTag("camera", "permissionsGranted->" + granted.size());

                                        }

                                        @Override
                                        public void onDenied(List<String> deniedForever, List<String> denied) {
                                            // deniedForever gets the settings dialog. denied gets a
                                            // retry dialog that calls this method again.
                                            LogUtils.dTag("camera", "permissionsDeniedForever->" + deniedForever.size());
                                            LogUtils.dTag("camera", "permissionsDenied->" + denied.size());
                                            if (CollectionUtils.isNotEmpty(deniedForever)) {
                                                DialogUtil.showOpenSettingsDialog(new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        PermissionUtils.launchAppDetailsSettings();
                                                    }
                                                }, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                            } else if (CollectionUtils.isNotEmpty(denied)) {
                                                DialogUtil.showPermissionRequestDialog(new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Retry restarts the whole flow, including the
                                                        // isGranted check and the explanation dialog.
                                                        requestMicrophoneAndRecord();
                                                    }
                                                }, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                            }

                                        }
                                    })
                                    .request();
                        }
                    },
                    new DialogButtonListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
        }
    }

    /**
     * Replaces whatever view is in cameraContainer with a new GL view for the current lens. The
     * touch listener forwards only ACTION_DOWN to focus handling and returns false, so the touch
     * is not consumed.
     */
    private void setupGlCameraView() {
        glCameraView = new GLCameraView(getActivity(), lensFacing);
        glCameraView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    handleFocusTap(event);
                }
                return false;
            }
        });
        binding.cameraContainer.removeAllViews();
        binding.cameraContainer.addView(glCameraView);
    }

    private boolean isCameraReady() {
        // Camera actions need all three: the view, a bound camera, and PermissionUtils.isGranted
        // passing for the camera permission.
        return glCameraView != null
                && camera != null
                && PermissionUtils.isGranted(Manifest.permission.CAMERA);
    }

    /**
     * Flips between the back and front lenses. The view is rebuilt first because GLCameraView
     * takes the lens when it is constructed, then the provider is rebound with the stored
     * zoomRatio applied again.
     */
    private void toggleCameraFacing() {
        lensFacing = lensFacing == CameraSelector.LENS_FACING_BACK
                ? CameraSelector.LENS_FACING_FRONT
                : CameraSelector.LENS_FACING_BACK;

        setupGlCameraView();
        bindCameraProvider(true);
    }

    private void handleFocusTap(MotionEvent event) {
        if (!isCameraReady()) {
            return;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw coordinates are relative to the screen, so the status bar height is subtracted
            // below when placing the indicator and the metering point.
            float px1 = event.getRawX();
            float py1 = event.getRawY();

            // px is half the focus indicator's width and serves as the margin that keeps the
            // indicator fully inside the preview.
            float px = binding.ivFocus.getWidth() / 2F;
            float py = py1;

            float miX = px1;
            float miY = py1;

            // The accepted vertical band runs from half an indicator below the status bar to half
            // an indicator above the top content edge of the bottom controls.
            float miniPy = px + StatusBarUtil.getStatusBarHeight(getActivity());
            float maxPy = binding.layoutBottom.getY() + binding.layoutBottom.getPaddingTop() - px
                    + StatusBarUtil.getStatusBarHeight(getActivity());

            // A tap outside that band is ignored entirely: no focus request, no indicator and no
            // exposure slider.
            if (py < miniPy || py > maxPy) {
                return;
            }


            // Horizontally the tap is clamped rather than rejected, into the range from px to the
            // view width minus px.
            if (px1 < px) {
                miX = px;
            }
            if (py < miniPy) {
                miY = miniPy;
            }
            if (miX > glCameraView.getWidth() - px) {
                miX = glCameraView.getWidth() - px;
            }
            if (py > maxPy) {
                miY = maxPy;
            }

            // Turns the clamped centre into the indicator's top-left corner. Example: indicator
            // 100 px wide, status bar 60 px, tap at raw (20, 400). miX clamps to 50, the indicator
            // lands at (0, 290) and the metering point is (50, 340).
            px1 = miX - px;
            py = miY - px - StatusBarUtil.getStatusBarHeight(getActivity());


            showFocusIndicator(px1, py);
            // A focus tap also opens the exposure slider and restarts its 5 s auto-hide.
            binding.layoutExposureSeek.setVisibility(View.VISIBLE);
            resetExposureHideTimer();

            // The metering point uses the clamped raw coordinates, less the status bar height,
            // against the GL view's size.
            MeteringPoint point = new SurfaceOrientedMeteringPointFactory(
                    glCameraView.getWidth(),
                    glCameraView.getHeight()
            ).createPoint(miX, miY - StatusBarUtil.getStatusBarHeight(getActivity()));

            // Requests autofocus only (FLAG_AF). CameraX cancels the focus action automatically
            // after 5 s.
            FocusMeteringAction action = new FocusMeteringAction.Builder(
                    point,
                    FocusMeteringAction.FLAG_AF
            ).setAutoCancelDuration(5, TimeUnit.SECONDS).build();

            // The listener is empty, so the result of the focus request is never inspected.
            camera.getCameraControl().startFocusAndMetering(action)
                    .addListener(() -> {
                    }, ContextCompat.getMainExecutor(getActivity()));
        }
    }

    private void toggleRecording() {
        // The microphone flow calls this. It stops or starts recording depending on isRecording,
        // and does nothing while no camera is bound.
        if (!isCameraReady()) {
            return;
        }
        if (isRecording) {
            stopRecording(false);
        } else {
            StatTracker.onEvent("录制视频");
            startRecording();
        }
    }

    /**
     * Shows the newest .jpg or .mp4 from the media directory on the album button. Files are sorted
     * newest-first by lastModified, so index 0 is the most recent. An empty result leaves the
     * thumbnail unchanged.
     */
    private void refreshLatestThumbnail() {
        File dir = MediaFileUtil.getMediaDir();
        List<File> results = FileUtils.listFilesInDirWithFilter(dir, new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(".jpg")
                        || pathname.getName().endsWith(".mp4");
            }
        });
        if (CollectionUtils.isNotEmpty(results)) {
            Collections.sort(results, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return Long.compare(o2.lastModified(), o1.lastModified());
                }
            });
            ThumbnailLoader.load(results.get(0), binding.ivAlbum);
        }
    }

    private void requestCameraPermissionWithRationale() {
        // Used by the not-ready dialog. A permanent denial gets the settings dialog, and a grant
        // starts the preview without restoring zoom.
        requestCameraPermission(true, false);
    }

    private void requestCameraPermission(boolean showRationale, boolean startPreview) {
        // showRationale chooses between the settings dialog and a plain toast on permanent denial.
        // startPreview is passed to startCameraPreview as its applyZoom flag, so the rebind paths
        // pass true to restore the stored zoom.
        PermissionUtils.permission("CAMERA")
                .rationale((activity, request) -> request.again(true))
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {
                        // initCamera runs after the bind has been started. Its guard makes repeat
                        // grants cheap.
                        startCameraPreview(startPreview);
                        initCamera();
                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                        // initCamera also runs on denial, so the sounds, slider format and
                        // thumbnail are set up even without a camera.
                        initCamera();
                        // Any other denial, including a permanent one when showRationale is false,
                        // only shows a toast.
                        if (CollectionUtils.isNotEmpty(deniedForever) && showRationale) {
                            DialogUtil.showPermissionDeniedDialog(
                                    getResources().getString(R.string.permission_denied_forever_message_camera),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            PermissionUtils.launchAppDetailsSettings();
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }
                            );
                        } else {
                            ToastUtils.showShort("请检查相机权限是否正常开启");
                        }
                    }
                })
                .request();
    }

    private void showFocusIndicator(float x, float y) {
        // The indicator is placed by its top-left corner. The animation is reloaded on every tap,
        // so a new tap restarts the fade.
        binding.ivFocus.setX(x);
        binding.ivFocus.setY(y);
        if (binding.ivFocus.getVisibility() != View.VISIBLE) {
            binding.ivFocus.setVisibility(View.VISIBLE);
        }
        Animation alphaAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_camera_focus);
        binding.ivFocus.setAnimation(alphaAnimation);
        binding.ivFocus.startAnimation(alphaAnimation);
    }

    private void checkCameraPermission() {
        // The pending flag is cleared first, so a deferred check runs once. When the permission is
        // granted, the preview starts without restoring zoom. Otherwise confirming the dialog
        // requests without the settings fallback, and cancelling still runs initCamera.
        pendingCameraPermission = false;
        if (PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
            startCameraPreview(false);
            initCamera();
        } else {
            DialogUtil.showPermissionApplyDialog(getActivity(), getString(R.string.camera_permission_apply), "授权",
                    new DialogButtonListener() {
                @Override
                public void onClick(View v) {
                    requestCameraPermission(false, false);
                }
            }, new DialogButtonListener() {
                @Override
                public void onClick(View v) {
                    initCamera();
                }
            });
        }
    }

    private void updateExposureSlider(float value) {
        // Clamps to the slider's current bounds. With the range set to 0..upper by
        // bindCameraProvider, a device index of -2 shows as 0 and an index above upper shows as
        // upper.
        float minProgress = binding.sbExposure.getMinProgress();
        float maxProgress = binding.sbExposure.getMaxProgress();
        if (value < minProgress) {
            value = minProgress;
        }
        if (value > maxProgress) {
            value = maxProgress;
        }
        binding.sbExposure.setProgress(value);
    }

    /**
     * Called from initView before any camera is bound, so each handler checks readiness itself or
     * works without a camera.
     */
    private void initListeners() {

        //放大与缩小
        binding.ivZoomUp.setOnClickListener(this);
        binding.ivZoomDown.setOnClickListener(this);
        binding.layoutFilter.setOnClickListener(this);
        //拍照
        binding.ivTakePhoto.setOnClickListener(this);
        binding.ivTakePhotoSwitch.setOnClickListener(this);
        binding.layoutExposure.setOnClickListener(this);

        //透明度调节
        binding.sbAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is divided by 100 for the overlay alpha, so 50 gives 0.5. That matches
                // the default set in initCamera and on each filter selection.
                binding.ivFilterOverlay.setAlpha(progress / 100f);
                binding.tvAlpha.setText("透明度 " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //曝光调节
        binding.sbExposure.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // The timer restarts before the readiness check, so dragging keeps the slider
                // visible even while no camera is bound.
                resetExposureHideTimer();
                if (!isCameraReady()) {
                    return;
                }
                // Only the left thumb value is used, truncated to an integer compensation index,
                // so 2.7 becomes 2.
                camera.getCameraControl().setExposureCompensationIndex((int) min);
                //首次回调时不播放声音
                if (lastExposureValue != min && exposureChanged) {
                    if (SoundSetting.getInstance().isEnabled()) {
                        exposureSound.play();
                    }
                } else {
                    exposureChanged = true;
                }
                lastExposureValue = min;
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        //相册
        binding.ivAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With storage granted the album opens at once. Otherwise an explanation dialog
                // leads to the system request, and a grant then opens the album.
                if (PermissionUtils.isGranted("STORAGE")) {
                    startActivity(new Intent(getActivity(), PictureActivity.class));
                } else {
                    DialogUtil.showPermissionApplyDialog(getActivity(), getString(R.string.storage_permission_apply),
                            "授权", new DialogButtonListener() {
                        @Override
                        public void onClick(View v) {
                            PermissionUtils.permission("STORAGE")
                                    .rationale(new PermissionUtils.OnRationaleListener() {
                                        @Override
                                        public void rationale(@NonNull UtilsTransActivity activity, @NonNull ShouldRequest callback) {
                                            callback.again(true);
                                        }
                                    })
                                    .callback(new PermissionUtils.SimpleCallback() {
                                        @Override
                                        public void onDenied() {
                                            ToastUtils.showShort("打开相册失败，请检查权限是否正常开启");
                                        }

                                        @Override
                                        public void onGranted() {
                                            startActivity(new Intent(getActivity(), PictureActivity.class));
                                        }
                                    }).request();
                        }
                    }, new DialogButtonListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }

            }
        });

        // These gestures move, rotate and scale the overlay image through ivFilterOverlay. None of
        // them touches camera zoom.
        binding.gestureLayout.setGestureListener(new CameraGestureListener() {
            @Override
            public void onTransform(float degree, float distance, float scale) {
                binding.ivFilterOverlay.handleTransform(degree, distance, scale);
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return binding.ivFilterOverlay.handleScale(detector);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return binding.ivFilterOverlay.handleScaleBegin(detector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });

    }


    /**
     * 初始化相机，防止反复初始化
     */
    private void initCamera() {
        // Makes the setup one-shot for this fragment instance, even though the grant path, the
        // deny path and the cancel path all call it.
        if (cameraInitialized) {
            return;
        }
        cameraInitialized = true;
        refreshLatestThumbnail();

        takePhotoSound = new SoundPlayer("sound/takePhoto.mp3");
        exposureSound = new SoundPlayer("sound/exposure.wav");
        binding.sbExposure.setIndicatorTextDecimalFormat("0.0X");
        binding.ivZoomUp.setIntervalTime(80);
        binding.ivZoomDown.setIntervalTime(80);


        // The observer is bound to the fragment's lifecycle. Each post on the delPic channel makes
        // the album thumbnail be recomputed from disk.
        LiveEventBus
                .get("delPic", Integer.class)
                .observe(this, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer o) {
                        refreshLatestThumbnail();
                    }
                });

        // These defaults match what a new filter selection resets to.
        binding.sbAlpha.setProgress(50);
        binding.ivFilterOverlay.setAlpha(0.5f);

    }

    private void showPermissionDialog() {
        // Shown when a camera control is used before the camera is ready. Confirming requests the
        // permission with the settings fallback, and cancelling does nothing.
        DialogUtil.showPermissionRequestDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestCameraPermissionWithRationale();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    /**
     * 显示滤镜BottomSheetDialog
     */
    private void showFilterDialog() {
        // The dialog is built once and reused. A tap while it is already showing is ignored.
        if (filterDialog != null) {
            if (filterDialog.isShowing()) {
                return;
            }
            filterDialog.show();
            return;
        }
        // imageRes and imageText run in parallel: each holds 38 entries and a grid position
        // indexes both. Entries must therefore be added or removed in pairs at the same index.
        final int[] imageRes = {
                R.drawable.ic_camera_filter_cancel,
                R.drawable.ic_camera_filter_star_new_1,
                R.drawable.ic_camera_filter_star_new_2,
                R.drawable.ic_camera_filter_star_new_3,
                R.drawable.ic_camera_filter_star_new_4,
                R.drawable.ic_camera_filter_star_new_5,
                R.drawable.ic_camera_filter_star_new_6,
                R.drawable.ic_camera_filter_star_new_7,
                R.drawable.ic_camera_filter_star_new_8,
                R.drawable.ic_camera_filter_star_new_9,
                R.drawable.ic_camera_filter_star_new_10,
                R.drawable.ic_camera_filter_star_new_11,
                R.drawable.ic_camera_filter_star_new_12,
                R.drawable.ic_camera_filter_star_new_13,
                R.drawable.ic_camera_filter_star_new_14,
                R.drawable.ic_camera_filter_star_1,
                R.drawable.ic_camera_filter_star_2,
                R.drawable.ic_camera_filter_star_3,
                R.drawable.ic_camera_filter_star_4,
                R.drawable.ic_camera_filter_star_5,
                R.drawable.ic_camera_filter_star_6,
                R.drawable.ic_camera_filter_star_7,
                R.drawable.ic_camera_filter_star_8,
                R.drawable.ic_camera_filter_star_9,
                R.drawable.ic_camera_filter_star_10,
                R.drawable.ic_camera_filter_star_11,
                R.drawable.ic_camera_filter_ufo_1,
                R.drawable.ic_camera_filter_ufo_2,
                R.drawable.ic_camera_filter_ufo_3,
                R.drawable.ic_camera_filter_ufo_4,
                R.drawable.ic_camera_filter_ufo_5,
                R.drawable.ic_camera_filter_ufo_6,
                R.drawable.ic_camera_filter_ufo_7,
                R.drawable.ic_camera_filter_ufo_8,
                R.drawable.ic_camera_filter_ufo_9,
                R.drawable.ic_camera_filter_ufo_10,
                R.drawable.ic_camera_filter_alien_1,
                R.drawable.ic_camera_filter_alien_2,


        };
        final String[] imageText = {
                "无", "地球", "地球1", "火星", "冥王星1",
                "木星1", "水星1", "天王星1", "土星1", "土星2",
                "卫星", "星云", "星云1", "星云2", "星云3", "谷神星",
                "海王星", "火星", "金星", "冥王星", "木星", "水星",
                "天王星", "土星", "月球", "灶神星", "UFOⅠ"
                , "UFOⅡ", "UFOⅢ", "UFOⅣ", "UFOⅤ", "UFOⅥ", "UFOⅦ", "UFOⅧ", "UFOⅨ"
                , "UFOⅩ", "外星人Ⅰ", "外星人Ⅱ"
        };
        filterDialog = new BottomSheetDialog(getContext());
        filterDialog.setContentView(R.layout.dialog_camera_filter);
        RecyclerView recyclerView = (RecyclerView) filterDialog.findViewById(R.id.rvFilter);
        List<String> listData = new ArrayList<>(38);
        Collections.addAll(listData, imageText);
        CameraFilterListAdapter adapter = new CameraFilterListAdapter(listData);
        adapter.setImageResIds(imageRes);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                //无滤镜
                if (position == 0) {
                    filterDialog.dismiss();
                    binding.ivFilterOverlay.setVisibility(View.GONE);
                    binding.layoutAlpha.setVisibility(View.GONE);
                    isFilterApplied = false;
                } else {
                    // Positions 1 to 4 are free. A higher position needs UnlockManager to report
                    // unlocked; otherwise it asks for an unlock and leaves the dialog open and the
                    // overlay unchanged.
                    if (!(UnlockManager.getInstance().isUnlocked()) && position > 4) {
                        UnlockManager.getInstance().requestUnlock(getContext());
                    } else {
                        filterDialog.dismiss();
                        binding.ivFilterOverlay.setVisibility(View.VISIBLE);
                        binding.layoutAlpha.setVisibility(View.VISIBLE);
                        isFilterApplied = true;
                        // A new selection resets rotation, scale, translation, the custom
                        // transform and alpha, so the overlay starts at its layout position and
                        // half opacity whatever the previous one did.
                        binding.ivFilterOverlay.setImageBitmap(ImageUtils.getBitmap(imageRes[position]));
                        binding.ivFilterOverlay.setRotation(0);
                        binding.ivFilterOverlay.setScaleX(1.0f);
                        binding.ivFilterOverlay.setScaleY(1.0f);
                        binding.ivFilterOverlay.setAlpha(0.5f);
                        binding.ivFilterOverlay.setTranslationX(0f);
                        binding.ivFilterOverlay.setTranslationY(0f);
                        binding.ivFilterOverlay.resetTransform();
                        binding.sbAlpha.setProgress(50);
                    }
                }
            }
        });
        // The grid has four columns, and the position passed to the click listener is the index
        // into both arrays.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);
        filterDialog.show();
    }

    private void startCameraPreview(boolean applyZoom) {
        // Returns when detached. Otherwise it keeps the screen on while the camera is in use,
        // rebuilds the GL view and then binds.
        if (getActivity() == null) {
            return;
        }

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setupGlCameraView();
        glCameraView.setState(false);
        bindCameraProvider(applyZoom);
    }

    private void bindCameraProvider(boolean applyZoom) {
        // The bind runs asynchronously on the main executor once the provider future completes.
        // Until then, camera holds whatever value it had before.
        if (getActivity() == null) {
            return;
        }

        ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(getActivity());

        cameraProviderFuture.addListener(
                new Runnable() {
                    @SuppressLint("RestrictedApi")
                    @Override
                    public void run() {
                        try {
                            ProcessCameraProvider cameraProvider =
                                    (ProcessCameraProvider) cameraProviderFuture.get();

                            Preview preview = new Preview.Builder().build();
                            imageCapture =
                                    new ImageCapture.Builder()
                                            .setCaptureMode(
                                                    ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                                            .build();

                            videoCapture = new VideoCapture.Builder().build();

                            CameraSelector cameraSelector =
                                    new CameraSelector.Builder()
                                            .requireLensFacing(lensFacing)
                                            .build();

                            try {
                                // Releases everything bound before, including a previous lens, so
                                // the new selector can bind.
                                cameraProvider.unbindAll();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The GL view receives the Preview use case before it is bound to the
                            // lifecycle.
                            glCameraView.bindPreview(preview);

                            // First binds preview, photo and video together. If that throws, it
                            // binds again without video capture.
                            try {
                                camera = cameraProvider.bindToLifecycle(
                                        CameraFragment.this,
                                        cameraSelector,
                                        preview,
                                        imageCapture,
                                        videoCapture
                                );
                            } catch (Exception e) {
                                e.printStackTrace();
                                camera = cameraProvider.bindToLifecycle(
                                        CameraFragment.this,
                                        cameraSelector,
                                        preview,
                                        imageCapture
                                );
                            }

                            // Only rebinds that pass applyZoom restore the previous zoomRatio. A
                            // first start leaves the camera at its default zoom.
                            if (applyZoom) {
                                setZoomRatio(zoomRatio);
                            }

                            // The slider range becomes 0..upper of the device's compensation
                            // range, so negative indices are not offered. If upper is null or not
                            // positive, the slider keeps its existing range.
                            Integer upper = camera
                                    .getCameraInfo()
                                    .getExposureState()
                                    .getExposureCompensationRange()
                                    .getUpper();

                            if (upper != null && upper > 0) {
                                binding.sbExposure.setRange(0, upper);
                            }

                            updateExposureSlider(
                                    camera.getCameraInfo()
                                            .getExposureState()
                                            .getExposureCompensationIndex()
                            );
                        } catch (ExecutionException | InterruptedException e) {
                            // Errors from the provider future are only printed. camera then keeps
                            // whatever value it had.
                            e.printStackTrace();
                        }
                    }
                },
                ContextCompat.getMainExecutor(getActivity())
        );
    }

    //重置曝光补偿布局隐藏任务
    private void resetExposureHideTimer() {
        // Cancels any pending hide, then hides the slider 5 s later on the main scheduler. Each
        // call pushes the deadline back.
        cancelExposureHideTimer();

        hideExposureTimer = Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(RxSchedulers.main())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        binding.layoutExposureSeek.setVisibility(View.GONE);
                    }
                });

    }

    //取消曝光补偿布局隐藏定时器
    private void cancelExposureHideTimer() {
        if (hideExposureTimer != null) {
            hideExposureTimer.dispose();
        }
    }

    private void startRecording() {
        if (!isCameraReady()) {
            return;
        }
        // Marks recording and disables the mode switch so video mode can't be left mid-recording.
        // It then starts the on-screen timer and has the GL view record to a new file at the
        // screen's width and height.
        isRecording = true;

        binding.ivTakePhotoSwitch.setEnabled(false);

        startRecordTimer();

        videoFile = MediaFileUtil.createVideoFile();
        glCameraView.startRecord(videoFile.getAbsolutePath(), ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
    }

    private void startRecordTimer() {
        cancelRecordTimer();
        maxRecordSeconds = 10 * 60;
        // Emits 0 through 599 once a second, starting immediately. Tick 599 stops the recording,
        // which gives a 10-minute cap. Earlier ticks blink the dot (visible on even seconds) and
        // show the elapsed time.
        recordTimer = Observable.intervalRange(0, maxRecordSeconds, 0, 1, TimeUnit.SECONDS)
                .observeOn(RxSchedulers.main())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // With maxRecordSeconds at 600, tick 599 triggers the stop, and that tick
                        // does not update the label.
                        if ((maxRecordSeconds - 1) == aLong.intValue()) {
                            stopRecording(false);
                        } else {
                            if (aLong % 2 == 0) {
                                binding.ivRecordDot.setVisibility(View.VISIBLE);
                            } else {
                                binding.ivRecordDot.setVisibility(View.INVISIBLE);
                            }
                            binding.tvRecordTime.setText(DateUtils.formatSeconds(aLong.intValue()));
                        }
                    }
                });
    }

    private void stopRecording(boolean release) {
        // The lifecycle paths pass release as true and the shutter passes false; the value goes to
        // the GL view. When the camera isn't ready this returns before touching any state, so
        // isRecording keeps its value.
        if (!isCameraReady()) {
            return;
        }
        isRecording = false;
        cancelRecordTimer();
        glCameraView.stopRecord(release);
        binding.tvRecordTime.setText("00:00:00");
        binding.ivRecordDot.setVisibility(View.VISIBLE);
        ToastUtils.showShort("视频已保存");
        binding.ivTakePhotoSwitch.setEnabled(true);
        if (videoFile != null) {
            // The thumbnail of the recorded file is loaded 500 ms after the stop is requested.
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    ThumbnailLoader.load(videoFile, binding.ivAlbum);
                }
            }, 500);
        }

    }


    private void cancelRecordTimer() {
        if (recordTimer != null) {
            recordTimer.dispose();
        }
    }

    /**
     * 处理拍照动作
     */
    private void handleCapture() {

        if (!isCameraReady()) {
            return;
        }

        // captureReady serialises captures. It is cleared here and set again only by the save or
        // error callbacks, so a tap in between only shows a saving toast.
        if (captureReady) {
            //保存还未完成
            captureReady = false;

            if (camera != null) {

                if (SoundSetting.getInstance().isEnabled()) {
                    takePhotoSound.play();
                }

                // Vibration defaults to on when the switchVibrate preference has never been
                // written.
                if (SPUtils.getInstance().getBoolean("switchVibrate", true)) {
                    VibrateUtils.vibrate(100L);
                }
                // Above the hardware maximum, the extra magnification exists only in the GL
                // render, so the GL frame is captured instead. The overlay is merged only when it
                // is visible.
                float maxZoomRatio = camera.getCameraInfo().getZoomState().getValue().getMaxZoomRatio();
                if (zoomRatio <= maxZoomRatio) {
                    takePhoto();
                } else {
                    captureGlFrame(binding.ivFilterOverlay.getVisibility() == View.VISIBLE ? true : false);
                }

            }

        } else {
            ToastUtils.showShort("正在保存图片");
        }

    }

    private void takePhoto() {
        // A visible overlay also sends the capture to the GL frame grab with merging.
        if (binding.ivFilterOverlay.getVisibility() == View.VISIBLE) {
            captureGlFrame(true);
            return;
        }

        // A temporary file in the cache directory, named from the current time in milliseconds. It
        // is deleted after the rotated bitmap has been passed to saveCapturedBitmap.
        final File outFile = new File(getActivity().getCacheDir(), System.currentTimeMillis() + "," + "jpg");
        ImageCapture.OutputFileOptions outputFileOptions =
                new ImageCapture.OutputFileOptions.Builder(outFile).build();

        // The callbacks run on the fragment's single-thread executor, not the main thread.
        imageCapture.takePicture(
                outputFileOptions,
                captureExecutor,
                new ImageCapture.OnImageSavedCallback() {
                    @Override
                    public void onError(@NonNull ImageCaptureException exception) {
                        // A failure re-enables capture and shows a toast. No file is saved.
                        captureReady = true;
                        ToastUtils.showShort("拍照失败");
                    }

                    @SuppressLint("RestrictedApi")
                    @Override
                    public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                        // captureReady is reset before decoding, so a new capture can start while
                        // this one is still being processed.
                        captureReady = true;

                        Bitmap bitmap = BitmapFactory.decodeFile(outFile.getAbsolutePath());
                        if (bitmap == null) {
                            return;
                        }

                        Bitmap resultBitmap = null;

                        try {
                            // Rotation comes from the file's EXIF orientation. If reading it
                            // fails, the unrotated bitmap is saved.
                            int rotation = Exif.createFromFile(outFile).getRotation();
                            // The final true tells ImageUtils.rotate to recycle the source bitmap
                            // once the rotated copy exists.
                            resultBitmap = ImageUtils.rotate(bitmap, rotation, 0, 0, true);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (resultBitmap == null) {
                            resultBitmap = bitmap;
                        }

                        saveCapturedBitmap(resultBitmap, false);
                        outFile.delete();
                    }
                }
        );
    }

    private void captureGlFrame(boolean applyFilter) {
        if (!isCameraReady()) {
            return;
        }

        // The frame arrives through the listener. captureReady is reset there, and saving is
        // posted to the UI thread together with the applyFilter choice.
        glCameraView.captureFrame(new GLCameraView.OnFrameCapturedListener() {
            @Override
            public void onFrameCaptured(Bitmap bitmap) {
                captureReady = true;

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveCapturedBitmap(bitmap, applyFilter);
                    }
                });
            }
        });
    }

    /**
     * 更新系统缩放率
     */
    private void updateZoom() {
        if (!isCameraReady()) {
            return;
        }

        try {
            // Splits zoomRatio into a hardware part, capped at the device maximum, and a GL part
            // for the rest. Example: hardware max 8 and zoomRatio 20 set the hardware to 8 (only
            // if it isn't already there) and glZoom to 2.5. A zoomRatio of 4 gives hardware 4 and
            // glZoom 1.
            float maxSystemZoom =
                    camera.getCameraInfo().getZoomState().getValue().getMaxZoomRatio();

            if (zoomRatio > maxSystemZoom) {
                float currentZoom =
                        camera.getCameraInfo().getZoomState().getValue().getZoomRatio();

                if (currentZoom != maxSystemZoom) {
                    camera.getCameraControl().setZoomRatio(maxSystemZoom);
                }
            } else {
                camera.getCameraControl().setZoomRatio(zoomRatio);
            }

            if (zoomRatio <= maxSystemZoom) {
                glZoom = 1f;
            } else {
                glZoom = zoomRatio / maxSystemZoom;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        glCameraView.setGlZoom(glZoom);

        // The label shows zoomRatio as it is at 1 and multiplies it by 1.5 above 1. So 2.0 reads
        // "3.0" and the maximum of 50 reads "75.0".
        if (zoomRatio <= 1f) {
            binding.tvZoom.setText(String.format(Locale.US, "%.1f", zoomRatio));
        } else {
            binding.tvZoom.setText(String.format(Locale.US, "%.1f", zoomRatio * 1.5));
        }
    }


    @Override
    public void initData() {

    }

    @Override
    public void initView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        viewCreated = true;
        initListeners();

        // getUserVisibleHint decides whether permission handling happens now or waits until
        // setUserVisibleHint reports the fragment visible.
        if (getUserVisibleHint()) {
            checkCameraPermission();
        } else {
            pendingCameraPermission = true;
        }
    }


    /**
     * 设置屏幕亮度，-1 为跟随系统
     *
     * @param brightness
     */
    public void setScreenBrightness(int brightness) {

        Window window = getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 hands brightness back to the system. Other values are on a 0..255 scale, and 0 or
        // below is raised to 1 so the override is never 0. For example, 128 gives about 0.50.
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            if (brightness <= 0) {
                brightness = 1;
            }
            lp.screenBrightness = brightness / 255f;
        }
        window.setAttributes(lp);
    }


    /**
     * 保存拍照图片
     */
    public void saveCapturedBitmap(Bitmap bitmap, boolean applyFilter) {
        // Runs on whichever thread delivers the bitmap: the capture executor for ImageCapture
        // photos, the UI thread for GL frames.
        if (bitmap == null) {
            return;
        }

        Bitmap bitmapTemp;

        if (applyFilter) {
            // The overlay background is cleared while gestureLayout goes to
            // ImageUtils.view2Bitmap, and put back afterwards.
            Drawable drawable = binding.ivFilterOverlay.getBackground();

            binding.ivFilterOverlay.setBackgroundColor(Color.TRANSPARENT);
            // The first pass draws a snapshot of gestureLayout, which holds the transformed
            // overlay, over the frame at full opacity (255), anchored at (0, 0).
            Bitmap sucaiBitmap = ImageUtils.addImageWatermark(
                    bitmap,
                    ImageUtils.view2Bitmap(binding.gestureLayout),
                    0,
                    0,
                    255
            );

            Bitmap effectBitmap;

            effectBitmap = ImageUtils.getBitmap(R.drawable.ic_special_effect);

            // x is taken from the overlay's X, y from its Y. Both centre the ic_special_effect
            // bitmap on the overlay.
            int x = (int) (binding.ivFilterOverlay.getX()
                    + (binding.ivFilterOverlay.getWidth() - effectBitmap.getWidth()) / 2);
            int y = (int) (binding.ivFilterOverlay.getY()
                    + (binding.ivFilterOverlay.getHeight() - effectBitmap.getHeight()) / 2);

            // Clamped so the effect bitmap stays inside the merged image. Example: an overlay at x
            // 100 that is 300 px wide, with a 200 px effect, gives x = 100 + 50 = 150. On a 1080
            // px image, an x of 950 would be pulled back to 880.
            if (x < 0) {
                x = 0;
            }

            if (x + effectBitmap.getWidth() > sucaiBitmap.getWidth()) {
                x = sucaiBitmap.getWidth() - effectBitmap.getWidth();
            }

            if (y < 0) {
                y = 0;
            }

            if (y + effectBitmap.getHeight() > sucaiBitmap.getHeight()) {
                y = sucaiBitmap.getHeight() - effectBitmap.getHeight();
            }

            // The second pass draws the effect at alpha 127, about half opacity, on top of the
            // first merge.
            bitmapTemp = ImageUtils.addImageWatermark(
                    sucaiBitmap,
                    effectBitmap,
                    x,
                    y,
                    127
            );

            binding.ivFilterOverlay.setBackground(drawable);
        } else {
            bitmapTemp = bitmap;

        }

        // The photo file comes from MediaFileUtil and is saved as JPEG. The thumbnail reload is
        // scheduled even if saving fails; only a successful save opens PhotoTakenActivity with the
        // path and the file name.
        File file = MediaFileUtil.createPhotoFile();

        boolean saved = ImageUtils.save(bitmapTemp, file, Bitmap.CompressFormat.JPEG);

        //刷新相册
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                ThumbnailLoader.load(file, binding.ivAlbum);

            }
        }, 500);

        if (saved) {
            Intent intent = new Intent(getContext(), PhotoTakenActivity.class);
            intent.putExtra("photo_taken_path", file.getAbsolutePath());
            intent.putExtra("photo_taken_file_name", file.getName());
            startActivity(intent);
        }
    }


    public void setZoomRatio(float zoomRatio) {

        if (!isCameraReady()) {
            return;
        }

        // Clamps to 1..50, so 0.5 becomes 1 and 52 becomes 50. glZoom is set to the full ratio
        // here, and updateZoom, run 200 ms later on the UI thread, splits it between hardware and
        // GL.
        this.zoomRatio = zoomRatio;

        if (zoomRatio > 50) {
            this.zoomRatio = 50;
        } else if (zoomRatio < 1) {
            this.zoomRatio = 1;
        }

        this.glZoom = this.zoomRatio;
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                updateZoom();
            }
        }, 200);
    }


    @Override
    public ViewBinding createViewBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is kept in a field so every other method can reach the views through it.
        binding = FragmentCameraBinding.inflate(inflater, container, false);
        return binding;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The zoom buttons step by zoomStep (0.5) from the current ratio. Without a ready
            // camera they show the permission dialog instead.
            case R.id.ivZoomDown:
                if (!isCameraReady()) {
                    showPermissionDialog();
                    return;
                }
                setZoomRatio(zoomRatio - zoomStep);
                break;
            case R.id.ivZoomUp:
                if (!isCameraReady()) {
                    showPermissionDialog();
                    return;
                }
                setZoomRatio(zoomRatio + zoomStep);
                break;
            case R.id.ivTakePhotoSwitch:
                // Switching to video hides the overlay and its alpha bar but keeps
                // isFilterApplied, so switching back shows them again.
                if (isPhotoMode) {
                    binding.ivTakePhoto.setImageResource(R.drawable.camera_record_video_n);
                    binding.ivTakePhotoSwitch.setImageResource(R.drawable.camera_record_video_switch);
                    binding.layoutRecord.setVisibility(View.VISIBLE);
                    binding.ivFilterOverlay.setVisibility(View.GONE);
                    binding.layoutAlpha.setVisibility(View.GONE);
                } else {
                    binding.ivTakePhoto.setImageResource(R.drawable.camera_take_photo_n);
                    binding.ivTakePhotoSwitch.setImageResource(R.drawable.camera_take_photo_switch);
                    binding.layoutRecord.setVisibility(View.GONE);
                    if (isFilterApplied) {
                        binding.ivFilterOverlay.setVisibility(View.VISIBLE);
                        binding.layoutAlpha.setVisibility(View.VISIBLE);
                    }
                }
                isPhotoMode = !isPhotoMode;
                break;
            case R.id.layout_filter:
                // Filters can only be chosen in photo mode. In video mode a toast asks the user to
                // switch first.
                if (!isPhotoMode) {
                    ToastUtils.showShort("请先切换至拍照模式");
                    return;
                }
                StatTracker.onEvent("特效");
                showFilterDialog();
                break;
            case R.id.layout_exposure:
                if (!isCameraReady()) {
                    showPermissionDialog();
                    return;
                }
                // The exposure button toggles the slider. Opening it starts the 5 s auto-hide.
                if (binding.layoutExposureSeek.getVisibility() == View.VISIBLE) {
                    binding.layoutExposureSeek.setVisibility(View.GONE);
                } else {
                    binding.layoutExposureSeek.setVisibility(View.VISIBLE);
                    resetExposureHideTimer();
                }
                break;
            case R.id.ivTakePhoto:
                if (!isCameraReady()) {
                    showPermissionDialog();
                    return;
                }
                // Both photo and video paths require PermissionUtils.isGranted to pass for "STORAGE"
                // before capture.
                if (PermissionUtils.isGranted("STORAGE")) {
                    if (isPhotoMode) {
                        StatTracker.onEvent("拍照");
                        handleCapture();
                    } else {
                        requestMicrophoneAndRecord();
                    }
                } else {
                    DialogUtil.showPermissionApplyDialog(getActivity(), getString(R.string.storage_permission_apply),
                            "授权", new DialogButtonListener() {
                        @Override
                        public void onClick(View v) {
                            PermissionUtils.permission("STORAGE")
                                    .rationale(new PermissionUtils.OnRationaleListener() {
                                        @Override
                                        public void rationale(@NonNull UtilsTransActivity activity, @NonNull ShouldRequest callback) {
                                            callback.again(true);
                                        }
                                    })
                                    .callback(new PermissionUtils.SimpleCallback() {
                                        @Override
                                        public void onDenied() {
                                            ToastUtils.showShort("请检查存储权限是否正常开启");
                                        }

                                        @Override
                                        public void onGranted() {
                                            // After a fresh grant, the shutter action runs at once
                                            // in whatever mode is current at that moment.
                                            if (isPhotoMode) {
                                                StatTracker.onEvent("拍照");
                                                handleCapture();
                                            } else {
                                                requestMicrophoneAndRecord();
                                            }
                                        }
                                    }).request();
                        }
                    }, new DialogButtonListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes both timers so their callbacks don't touch views after the fragment is
        // destroyed.
        cancelRecordTimer();
        cancelExposureHideTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The GL view is told about the pause only while a camera is bound.
        if (!isCameraReady()) {
            return;
        }
        glCameraView.setState(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After an onStop, it rebinds only when the fragment is visible and the permission is
        // already granted. camera is nulled first so camera actions stay disabled until the new
        // bind completes, and zoom is restored.
        if (wasStopped) {
            wasStopped = false;
            if (getUserVisibleHint() && PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
                camera = null;
                requestCameraPermission(false, true);
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // wasStopped is set before the readiness check, so the next onResume rebinds even when no
        // camera was bound. Any recording is stopped with release set to true.
        wasStopped = true;
        if (isRecording) {
            stopRecording(true);
        }
        if (!isCameraReady()) {
            return;
        }
        glCameraView.onPause();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Hints that arrive before initView are ignored; initView reads getUserVisibleHint itself.
        if(!viewCreated){
            return;
        }

        if (isVisibleToUser) {
            if (pendingCameraPermission) {
                checkCameraPermission();
            } else {
                // isResumed blocks a rebind while the fragment is stopped. In that case onResume
                // does the rebind through wasStopped.
                if (PermissionUtils.isGranted(Manifest.permission.CAMERA)
                        && isResumed()) {
                    camera = null;
                    requestCameraPermission(false, true);
                }
            }
        } else {
            // On hide it pauses the GL view's state, stops any recording with release set to true,
            // then calls the GL view's onPause, all only while a camera is bound.
            if (!isCameraReady()) {
                return;
            }
            glCameraView.setState(true);
            if (isRecording) {
                stopRecording(true);
            }
            glCameraView.onPause();
        }
    }
}
