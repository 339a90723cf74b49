/*
 * Robolectric tests for the camera tab: taking a photo, recording a video, the microphone refusal,
 * filters, the album, zoom buttons and the exposure slider. Each test opens the tab through
 * openCamera and then acts on the views of FragmentCameraBinding. Started activities are caught
 * with waitForStart, and saved files are checked in MediaFileUtil's media folder. That folder is
 * emptied before each test. RxJava's computation scheduler is routed to the main looper so that
 * idleFor drives the app's timers.
 */
package com.app.micai.tianwen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.app.micai.tianwen.databinding.FragmentCameraBinding;
import com.app.micai.tianwen.ui.activity.MainActivity;
import com.app.micai.tianwen.ui.activity.PhotoTakenActivity;
import com.app.micai.tianwen.ui.activity.PictureActivity;
import com.app.micai.tianwen.ui.fragment.CameraFragment;
import com.app.micai.tianwen.utils.MediaFileUtil;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

public class CameraTest extends AppTestBase {

    private MainActivity activity;
    private FragmentCameraBinding binding;

    @Before
    public void setUp() {
        // the app's timers (exposure hiding, recording clock) run on the main looper's clock
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.from(Looper.getMainLooper()));
        // Emptying the folder lets tests count exact files, such as the single video.
        for (File f : MediaFileUtil.getMediaDir().listFiles()) {
            f.delete();
        }
    }

    @After
    public void tearDown() {
        // Undoes the scheduler redirect so it cannot leak into other test classes.
        RxJavaPlugins.reset();
    }

    /** The 拍星 tab, shown with its camera bound. */
    private void openCamera() {
        // Each test starts with the longitude and latitude 116.4, 39.9.
        activity = startMain(116.4, 39.9);
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(3).select();
        // Looper time for the tab switch and camera binding to settle before the views are read.
        idleFor(300);
        binding = FragmentCameraBinding.bind(findFragment(activity, CameraFragment.class).requireView());
    }

    /**
     * Each poll drains every started intent and keeps the last one whose component names type. If
     * none appears, waitUntil fails after its 10 s limit.
     */
    private Intent waitForStart(Class<?> type) {
        // The one-slot array lets the lambda store its result while the reference stays
        // effectively final.
        Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName(), () -> {
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                // Intents that carry only an action have no component and are skipped.
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The taken file must sit directly in the media folder, end in .jpg and be non-empty.
     */
    private void takenFile(Intent intent) {
        File file = new File(intent.getStringExtra("photo_taken_path"));
        assertEquals(MediaFileUtil.getMediaDir(), file.getParentFile());
        assertTrue(file.getName().endsWith(".jpg") && file.length() > 0);
    }

    @Test
    public void photoIsSavedAndOpened() {
        openCamera();
        binding.ivTakePhoto.performClick();
        takenFile(waitForStart(PhotoTakenActivity.class));
    }

    @Test
    public void videoRecordsUntilStopped() {
        openCamera();
        // The switch button moves the camera to video mode, which shows the record bar.
        binding.ivTakePhotoSwitch.performClick();
        assertEquals(View.VISIBLE, binding.layoutRecord.getVisibility());
        // a page over the camera (the microphone request) only pauses it: the preview goes on afterwards
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        // Hands window focus back, as it returns after the permission page closes.
        activity.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        binding.ivTakePhoto.performClick();
        // 1300 ms of looper time ticks the recording clock once, to one second.
        idleFor(1300);
        assertEquals("00:00:01", binding.tvRecordTime.getText().toString());
        // The mode switch is disabled while recording.
        assertFalse(binding.ivTakePhotoSwitch.isEnabled());
        // A second shutter press stops the recording.
        binding.ivTakePhoto.performClick();
        idleFor(300);
        assertEquals("视频已保存", latestToast());
        assertEquals("00:00:00", binding.tvRecordTime.getText().toString());
        File[] videos = MediaFileUtil.getMediaDir().listFiles((d, n) -> n.startsWith("VID_") && n.endsWith(".mp4"));
        // Exactly one because setUp emptied the folder.
        assertEquals(1, videos.length);
        assertTrue(videos[0].length() > 0);
        // the album thumbnail shows the video's first frame
        waitUntil("thumbnail", () -> {
            // Each poll also moves the looper clock on 50 ms while the real wait gives the frame
            // extraction time.
            idleFor(50);
            return binding.ivAlbum.getDrawable() != null;
        });
    }

    @Test
    public void microphoneRefusedForGoodOffersSettings() {
        // Only the microphone is refused; the camera permission from the base setup stays granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        openCamera();
        binding.ivTakePhotoSwitch.performClick();
        // In video mode the shutter first needs the microphone, so the app shows its explanation
        // dialog.
        binding.ivTakePhoto.performClick();
        idleFor(10);
        // Accepting the explanation starts the permission request activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Robolectric does not run started activities, so the request page is built from the
        // caught intent.
        UtilsTransActivity request = Robolectric.buildActivity(UtilsTransActivity.class, waitForStart(UtilsTransActivity.class)).setup().get();
        PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
        request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idleFor(300);
        // the request screen is closing: the settings offer shows on the camera's page
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        assertEquals("所需权限已被拒绝，请在“设置-应用-权限”中手动开启", shadowOf(offer).getMessage().toString());
    }

    /**
     * Scrolling first makes sure the row has a bound holder; otherwise
     * findViewHolderForAdapterPosition returns null.
     */
    private void clickFilter(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idleFor(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idleFor(100);
    }

    @Test
    public void freeFilterShowsAndLockedOneAsksForUnlock() {
        openCamera();
        binding.layoutFilter.performClick();
        idleFor(100);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.rvFilter);
        // Position 5 is a locked filter: it asks for an unlock and leaves the preview as it was.
        clickFilter(list, 5);
        AlertDialog unlock = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("解锁全部滤镜", shadowOf(unlock).getTitle().toString());
        assertEquals(View.GONE, binding.ivFilterOverlay.getVisibility());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tv_lock).getVisibility());
        assertTrue(sheet.isShowing());
        unlock.dismiss();
        // Position 4 is free: it shows the overlay and its transparency slider, and the sheet
        // closes.
        clickFilter(list, 4);
        assertEquals(View.VISIBLE, binding.ivFilterOverlay.getVisibility());
        assertEquals(View.VISIBLE, binding.layoutAlpha.getVisibility());
        assertFalse(sheet.isShowing());
        // the photo is taken from the preview with the filter drawn in
        binding.ivTakePhoto.performClick();
        takenFile(waitForStart(PhotoTakenActivity.class));
    }

    @Test
    public void albumListsNewestFirstOrSaysEmpty() throws Exception {
        // Opened before any file exists, the album shows its empty text.
        PictureActivity empty = Robolectric.buildActivity(PictureActivity.class).setup().get();
        TextView emptyView = empty.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        assertEquals("暂无照片", emptyView.getText().toString());

        File photo = new File(MediaFileUtil.getMediaDir(), "IMG_20240101_200000.jpg");
        File video = new File(MediaFileUtil.getMediaDir(), "VID_20240102_200000.mp4");
        for (File f : new File[]{photo, video}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[]{1, 2, 3});
            }
        }
        // The video is 100 s newer than the photo, so it should list first.
        photo.setLastModified(1_700_000_000_000L);
        video.setLastModified(1_700_000_100_000L);
        openCamera();
        binding.ivAlbum.performClick();
        ActivityController<PictureActivity> controller = Robolectric.buildActivity(PictureActivity.class, waitForStart(PictureActivity.class)).setup();
        PictureActivity album = controller.get();
        idleFor(100);
        RecyclerView list = album.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is the video and carries the video marker.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_video).getVisibility());
        // Row 1 is the photo; tapping it passes that file's path.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(album).getNextStartedActivity();
        assertEquals(photo.getAbsolutePath(), opened.getStringExtra("photo_taken_path"));

        // a newer photo in place of that one while the album is away: as many files, shown on return
        File newer = new File(MediaFileUtil.getMediaDir(), "IMG_20240103_200000.jpg");
        // The rename keeps the file count at two, so only a real reload on resume can show the new
        // name.
        assertTrue(photo.renameTo(newer));
        // 200 s after the first photo, it becomes the newest entry.
        newer.setLastModified(1_700_000_200_000L);
        // Pausing and resuming is the album's return that triggers the reload.
        controller.pause().resume();
        idleFor(100);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(newer.getAbsolutePath(), shadowOf(album).getNextStartedActivity().getStringExtra("photo_taken_path"));
    }

    /**
     * Presses the button, holds it for ms of looper time, then releases, so press-and-hold repeats
     * can run.
     */
    private void hold(View button, long ms) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idleFor(ms);
        button.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, 0, 0, 0));
        // Lets steps queued around the release finish before the reading is checked.
        idleFor(300);
    }

    @Test
    public void zoomStepsRepeatWhileHeldAndStaysWithin1xTo50x() {
        openCamera();
        // a tap is one step; 2x reads as 2 x 1.5
        hold(binding.ivZoomUp, 100);
        hold(binding.ivZoomUp, 100);
        // Two taps of one step each give 2x, shown as 2 x 1.5 = 3.0.
        assertEquals("3.0", binding.tvZoom.getText().toString());
        hold(binding.ivZoomUp, 9000);
        // A long hold stops at the top of the range: 75.0 is 50x times 1.5.
        assertEquals("75.0", binding.tvZoom.getText().toString());
        hold(binding.ivZoomDown, 9000);
        // Holding the other button brings the reading back down to 1.0.
        assertEquals("1.0", binding.tvZoom.getText().toString());
    }

    @Test
    public void exposureSliderHidesFiveSecondsAfterLastTouch() {
        openCamera();
        binding.layoutExposure.performClick();
        assertEquals(View.VISIBLE, binding.layoutExposureSeek.getVisibility());
        // the camera's range is -12..12; the slider offers 0..12
        assertEquals(12f, binding.sbExposure.getMaxProgress(), 0f);
        idleFor(4000);
        // Touching the slider at 4 s restarts the five-second hide timer.
        binding.sbExposure.setProgress(6);
        idleFor(4000);
        // Only 4 s have passed since the touch, so the slider is still shown.
        assertEquals(View.VISIBLE, binding.layoutExposureSeek.getVisibility());
        idleFor(1100);
        // 5.1 s after the touch, the slider has been hidden.
        assertEquals(View.GONE, binding.layoutExposureSeek.getVisibility());
    }
}
