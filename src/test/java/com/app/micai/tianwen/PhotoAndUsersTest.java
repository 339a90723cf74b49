/*
 * Robolectric tests of the photo screen, the post editor, the community feed and other users'
 * profiles, checked against the posts and follow state kept by the `server` fixture. Photo tests
 * write a small JPEG into the app's external files directory and open `PhotoTakenActivity` on it,
 * then exercise sign-in before posting, sending, sharing, deleting and saving to the gallery. Feed
 * and profile tests open the community tab or `OtherUserActivity`, wait until the first data has
 * arrived, and compare list sizes with counts computed from `server.posts()`. Sign-in state is set
 * through the "uid" preference before an activity starts.
 */
package com.app.micai.tianwen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.micai.tianwen.ui.activity.MainActivity;
import com.app.micai.tianwen.ui.activity.OtherUserActivity;
import com.app.micai.tianwen.ui.activity.PhotoTakenActivity;
import com.app.micai.tianwen.ui.activity.SendPostsActivity;
import com.app.micai.tianwen.ui.fragment.CollectFragment;
import com.app.micai.tianwen.ui.fragment.CommentFragment;
import com.app.micai.tianwen.ui.fragment.CommunityFragment;
import com.app.micai.tianwen.ui.fragment.PostsFragment;
import com.app.micai.tianwen.ui.fragment.UserPostListFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import common.app.main.core.UserManager;
import com.blankj.utilcode.util.SPUtils;

public class PhotoAndUsersTest extends AppTestBase {

    /**
     * Set by `writePhoto`; tests that read `photo` call `writePhoto` or `photoScreen` first.
     */
    private File photo;

    private String writePhoto() throws Exception {
        photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "star.jpg");
        // Writes a real 16×16 JPEG from the JVM with `ImageIO`, so the screens get a file that
        // exists and has bytes.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        return photo.getPath();
    }

    private PhotoTakenActivity photoScreen() throws Exception {
        writePhoto();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoTakenActivity.class)
                .putExtra("photo_taken_path", photo.getPath()).putExtra("photo_taken_file_name", "star");
        return Robolectric.buildActivity(PhotoTakenActivity.class, intent).setup().get();
    }

    private RecyclerView list(UserPostListFragment fragment) {
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    private CommunityFragment feed() {
        MainActivity main = startMain(116.4, 39.9);
        main.<TabLayout>findViewById(R.id.tabLayout).getTabAt(1).select();
        CommunityFragment feed = findFragment(main, CommunityFragment.class);
        // Ten or more items means at least the first page has loaded.
        waitUntil("feed", () -> list(feed).getAdapter().getItemCount() >= 10);
        return feed;
    }

    private ActivityController<OtherUserActivity> profile(Intent intent) {
        ActivityController<OtherUserActivity> c = Robolectric.buildActivity(OtherUserActivity.class, intent).setup();
        // A non-empty user name marks the profile as loaded.
        waitUntil("profile", () -> c.get().<TextView>findViewById(R.id.tv_user_name).length() > 0);
        return c;
    }

    private ActivityController<OtherUserActivity> profile(int uid) {
        // The uid is passed as an int extra, the same key and type the feed sets when it opens a
        // profile.
        return profile(new Intent(RuntimeEnvironment.getApplication(), OtherUserActivity.class).putExtra("uid", uid));
    }

    private String text(Activity activity, int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }

    // a profile tab's first page
    private int count(String key, int uid) {
        int n = 0;
        for (Map<String, Object> post : server.posts()) {
            Object v = post.get(key);
            // A post's field may hold one uid, as "uid" does, or a list of uids, as "comments" and
            // "collects" do; a single value is wrapped so both cases count the same way.
            List<?> users = v instanceof List ? (List<?>) v : Collections.singletonList(v);
            // A post counts once even when the uid appears in its list several times.
            n += users.stream().anyMatch(o -> ((Number) o).intValue() == uid) ? 1 : 0;
        }
        // Capped at 10 because only the first page is loaded: 13 matching posts give 10.
        return Math.min(n, 10);
    }

    @Test
    public void postNeedsSignInThenSendsPhotoToFeed() throws Exception {
        CommunityFragment community = feed();
        RecyclerView feed = list(community);
        ViewPager tabs = community.requireActivity().findViewById(R.id.viewPager);
        // The main pager is set to page 0 first, so the later move to page 1 after sending is
        // visible.
        tabs.setCurrentItem(0);
        PhotoTakenActivity activity = photoScreen();
        activity.findViewById(R.id.send_post).performClick();
        // Tapping send while signed out shows a sign-in dialog and starts no activity.
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(login.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Confirming the dialog signs in as uid "1".
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertEquals("1", UserManager.getInstance().getUid());

        activity.findViewById(R.id.send_post).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendPostsActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives the same photo path that the photo screen was opened with.
        assertEquals(photo.getPath(), editor.getStringExtra("photo_taken_path"));
        SendPostsActivity send = Robolectric.buildActivity(SendPostsActivity.class, editor).setup().get();
        send.<EditText>findViewById(R.id.et_content).setText("今晚的猎户座\n拍得很清楚");
        send.findViewById(R.id.tv_send).performClick();
        waitUntil("post sent", send::isFinishing);
        assertEquals("发布成功", latestToast());
        Map<String, Object> post = server.posts().get(0);
        // The title is the first line of the content, and the full content is sent unchanged.
        assertEquals("今晚的猎户座", post.get("title"));
        assertEquals("今晚的猎户座\n拍得很清楚", post.get("content"));

        // After sending, the main screen switches to the community tab and the new post appears
        // first in the feed.
        waitUntil("the community tab shows", () -> tabs.getCurrentItem() == 1);
        waitUntil("the feed lists it first", () -> feed.findViewHolderForAdapterPosition(0) != null && "今晚的猎户座".equals(
                feed.findViewHolderForAdapterPosition(0).itemView.<TextView>findViewById(R.id.tv_title).getText().toString()));
    }

    @Test
    public void sendFailureKeepsEditor() throws Exception {
        SPUtils.getInstance().put("uid", "99"); // a session the server doesn't know: it answers code 401
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendPostsActivity.class)
                .putExtra("photo_taken_path", writePhoto());
        SendPostsActivity send = Robolectric.buildActivity(SendPostsActivity.class, intent).setup().get();
        send.findViewById(R.id.tv_send).performClick();
        // Empty content is rejected with a toast before any request is sent.
        assertEquals("请输入内容", latestToast());
        send.<EditText>findViewById(R.id.et_content).setText("流星");
        send.findViewById(R.id.tv_send).performClick();
        waitUntil("failure", () -> "发布失败".equals(latestToast()));
        // After a failed send the editor stays open and its send button is enabled again, so the
        // user can retry.
        assertFalse(send.isFinishing());
        assertTrue(send.findViewById(R.id.tv_send).isEnabled());
    }

    @Test
    public void shareToWeChatNeedsTheApp() throws Exception {
        PhotoTakenActivity activity = photoScreen();
        activity.findViewById(R.id.share_wechat).performClick();
        // Without the target package installed, sharing only shows a toast and starts nothing.
        assertEquals("请安装微信", latestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering the package with the shadow `PackageManager` makes it count as installed.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        activity.findViewById(R.id.share_moments).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm", share.getPackage());
        // The photo is shared through the `FileProvider` URI, not the raw file path.
        assertEquals(FileProvider.getUriForFile(activity, "com.app.micai.tianwen.fileprovider", photo), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesPhotoAndTellsCamera() throws Exception {
        PhotoTakenActivity activity = photoScreen();
        int[] events = {0};
        // `observeForever` needs no lifecycle owner, so the counter sees the event even while the
        // activity is finishing.
        LiveEventBus.get("delPic", Integer.class).observeForever(v -> events[0]++);
        activity.findViewById(R.id.delete_photo).performClick();
        idleFor(100);
        assertFalse(photo.exists());
        // Deleting removes the file, posts exactly one "delPic" event and closes the screen.
        assertEquals(1, events[0]);
        assertTrue(activity.isFinishing());
    }

    // Robolectric's own image decoder reads no files
    @Implements(ImageDecoder.class)
    public static class FileDecoder {
        @Implementation
        protected static Bitmap decodeBitmap(ImageDecoder.Source source) {
            // Returns a fixed blank 16×16 bitmap whatever the source, which is enough for the save
            // path to run.
            return Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        }
    }

    @Test
    @Config(shadows = FileDecoder.class)
    public void backSavesPhotoToGallery() throws Exception {
        PhotoTakenActivity activity = photoScreen();
        ((ViewGroup) activity.findViewById(R.id.title_bar)).getChildAt(0).performClick();
        assertEquals("照片已保存", latestToast());
        assertTrue(activity.isFinishing());
        // The first insert into the content resolver is the gallery entry, named from the
        // "photo_taken_file_name" extra.
        ContentValues saved = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("star", saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    }

    @Test
    public void feedPagesAndAuthorOpensProfile() {
        RecyclerView feed = list(feed());
        // The first page holds exactly 10 posts; scrolling to the last one loads the next page,
        // giving 20.
        assertEquals(10, feed.getAdapter().getItemCount());
        feed.scrollToPosition(9);
        waitUntil("page 2", () -> feed.getAdapter().getItemCount() == 20);

        feed.scrollToPosition(0);
        idleFor(100);
        // Tapping the author of the top post opens that author's profile, with the uid of the
        // server's first post, so the feed follows the server's order.
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_user_name).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        int uid = ((Number) server.posts().get(0).get("uid")).intValue();
        assertEquals(uid, intent.getIntExtra("uid", -1));

        OtherUserActivity activity = profile(intent).get();
        assertEquals(feed.findViewHolderForAdapterPosition(0).itemView.<TextView>findViewById(R.id.tv_user_name).getText(),
                text(activity, R.id.tv_user_name));
        ViewPager pager = activity.findViewById(R.id.view_pager);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Tab titles, post fields and fragment classes line up by index: posts by "uid", comments
        // by "comments", collects by "collects".
        String[] titles = {"帖子", "评论", "收藏"}, keys = {"uid", "comments", "collects"};
        Class<?>[] fragments = {PostsFragment.class, CommentFragment.class, CollectFragment.class};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            pager.setCurrentItem(i);
            UserPostListFragment tab = findFragment(activity, fragments[i].asSubclass(UserPostListFragment.class));
            int expected = count(keys[i], uid);
            // Each tab must show as many rows as `count` finds for this user, at most one page of
            // 10.
            waitUntil(keys[i], () -> list(tab).getAdapter().getItemCount() == expected);
        }
    }

    @Test
    public void followAndUnfollow() {
        SPUtils.getInstance().put("uid", "1");
        // Signed in as 1 and viewing user 4, the follow button starts unfollowed.
        OtherUserActivity activity = profile(4).get();
        assertEquals("关注", text(activity, R.id.follow_button));
        activity.findViewById(R.id.follow_button).performClick();
        waitUntil("following", () -> "已关注".equals(text(activity, R.id.follow_button)));
        // Following from the header button updates the server and the title-bar button too.
        assertEquals(1, server.followState(4, 1));
        assertEquals("已关注", text(activity, R.id.title_follow_button));

        // Unfollowing from the title-bar button resets both the server state and the button text.
        activity.findViewById(R.id.title_follow_button).performClick();
        waitUntil("unfollowed", () -> "关注".equals(text(activity, R.id.title_follow_button)));
        assertEquals(0, server.followState(4, 1));
        assertEquals("取消关注成功", latestToast());
    }

    @Test
    public void ownProfileHidesFollowAndSignedOutFollowAsksSignIn() {
        SPUtils.getInstance().put("uid", "1");
        OtherUserActivity own = profile(1).get();
        // When the viewed uid is the signed-in one, both follow buttons are hidden.
        assertEquals(View.GONE, own.findViewById(R.id.follow_button).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.title_follow_button).getVisibility());

        // An empty uid counts as signed out, so the follow tap shows the sign-in dialog.
        SPUtils.getInstance().put("uid", "");
        OtherUserActivity other = profile(2).get();
        other.findViewById(R.id.follow_button).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(2, server.followState(2, 1));
    }

    @Test
    public void returnRefetchesFollowState() throws Exception {
        SPUtils.getInstance().put("uid", "1");
        ActivityController<OtherUserActivity> c = profile(4);
        // The follow is made straight against the server, not through the activity, so only a
        // refetch can show it.
        new URL(server.baseUrl() + "api/user/follow?uid=4&me=1").openStream().close(); // followed from elsewhere
        // Running through pause, stop, restart, start and resume is what has to trigger the
        // follow-state refetch.
        c.pause().stop().restart().start().resume();
        waitUntil("refetched", () -> "已关注".equals(text(c.get(), R.id.follow_button)));
    }

    @Test
    public void collapsedHeaderShowsTitleBar() {
        OtherUserActivity activity = profile(2).get();
        // Collapsing without animation must make the compact title bar visible.
        activity.<AppBarLayout>findViewById(R.id.app_bar_layout).setExpanded(false, false);
        waitUntil("title bar", () -> activity.findViewById(R.id.title_bar).getVisibility() == View.VISIBLE);
    }
}
