/*
 * Drives PlayListActivity through its ShortVideoMainFragment against a local ApiServer whose user
 * starts each test as a guest. The open helper starts the screen, waits until the fragment's
 * current player has the expected url and hands back the fragment. The tests then click row views,
 * buy in the price dialog or scroll. They read the outcome from the server through detail and
 * list, from the player's url or from the screens that were started. setBalance writes a balance
 * to both the server and the cached user, and download counts are taken relative to the shared
 * queue's size at the start.
 */
package com.solrifen.media.fiveonehl;

import static com.solrifen.media.fiveonehl.ShortVideoTestSupport.awaitRunning;
import static com.solrifen.media.fiveonehl.ShortVideoTestSupport.detail;
import static com.solrifen.media.fiveonehl.ShortVideoTestSupport.list;
import static com.solrifen.media.fiveonehl.ShortVideoTestSupport.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.haiwang.app1.R;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.ui.index.selected.child.PlayListActivity;
import com.solrifen.media.fiveonehl.ui.index.selected.child.ShortVideoMainFragment;
import com.solrifen.media.fiveonehl.ui.post.user.UserPostHomeActivity;
import com.solrifen.media.fiveonehl.ui.search.ModuleDetailActivity;
import com.solrifen.media.fiveonehl.ui.share.ShareActivity;
import com.solrifen.media.fiveonehl.ui.wallet.RechargeActivity;
import com.solrifen.media.fiveonehl.utils.DownloadManager;
import com.solrifen.media.fiveonehl.view.video.ListPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;

/** PlayListActivity and its ShortVideoMainFragment against the server stand-in: purchase rules, row actions, download, line switch. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoPlayListTest {

    private ApiServer server;

    @Before
    public void setUp() {
        // startAsGuest logs in, then replaces the app's cached user with an empty UserInfoBean, so
        // no balance or membership carries over from an earlier test.
        server = ShortVideoTestSupport.startAsGuest();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Under Robolectric, PlayListActivity.start only records its intent, so the intent is taken
     * from the application's queue and built into a real activity whose first fragment is the
     * feed. Returns once the current player's url ends with urlEnd, e.g. "/media/video5p.m3u8" for
     * locked video 5's preview.
     */
    private static ShortVideoMainFragment open(String id, String urlEnd) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("canvas", "short");
        PlayListActivity.Companion.start(RuntimeEnvironment.getApplication(), id, params, false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PlayListActivity activity = Robolectric.buildActivity(PlayListActivity.class, intent).setup().get();
        ShortVideoMainFragment fragment = (ShortVideoMainFragment) activity.getSupportFragmentManager().getFragments().get(0);
        awaitRunning(() -> fragment.getCurrentPlayer() != null && url(fragment.getCurrentPlayer()).endsWith(urlEnd));
        return fragment;
    }

    private void setBalance(int diamonds) {
        // Sets the same diamond count for the current token on the server and on the cached user,
        // so both sides agree, e.g. on 4 before the first purchase attempt.
        server.testSetBalance(AppConfig.INSTANCE.getToken(), diamonds);
        MyApp.getUserInfo().setBalance(String.valueOf(diamonds));
    }

    private static String started(ShortVideoMainFragment fragment) {
        // getNextStartedActivity removes the intent it returns, so each call reports the next
        // screen started since the last check, or "" when none was.
        Intent next = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        return next == null ? "" : next.getComponent().getClassName();
    }

    /** Takes the purchase that the price dialog offers. */
    private static void buyInDialog(ShortVideoMainFragment fragment) {
        // The price dialog is a child fragment of the feed tagged "vipDialog", and it shows up
        // only after its posted work runs, hence the wait.
        awaitRunning(() -> fragment.getChildFragmentManager().findFragmentByTag("vipDialog") != null);
        DialogFragment dialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("vipDialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the purchase's posted work before the caller checks its outcome.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aLockedVideoPlaysItsPreviewUntilBoughtThenTheFullStream() {
        // Four diamonds are one short of video 5's price of five, so the first purchase must open
        // RechargeActivity and leave the preview playing.
        setBalance(4);
        ShortVideoMainFragment fragment = open("5", "/media/video5p.m3u8");
        // While the video is locked, linkCurMaxPre holds the preview length "10"; after the
        // purchase it is cleared to null.
        assertEquals("10", fragment.getViewModel().getLinkCurMaxPre().getValue());
        buyInDialog(fragment); // the preview ends after 10 s and the dialog offers the purchase
        assertEquals(RechargeActivity.class.getName(), started(fragment));
        // The server still answers need_buy, so no purchase went through.
        assertEquals("need_buy", detail("5").getString("play_error_type"));
        assertTrue(url(fragment.getCurrentPlayer()).endsWith("/media/video5p.m3u8"));

        setBalance(5);
        // The row's own buy button reopens the price dialog. With five diamonds the purchase goes
        // through, 5 - 5 leaves the "0" checked below, and the player moves from video5p to the
        // full video5 stream.
        fragment.rv_content.getChildAt(0).findViewById(R.id.ll_buy_coin).performClick();
        buyInDialog(fragment);
        awaitRunning(() -> url(fragment.getCurrentPlayer()).endsWith("/media/video5.m3u8"));
        assertEquals("none", fragment.getAdapter().getData().get(0).play_error_type);
        assertEquals("0", MyApp.getUserInfo().getBalance());
        assertNull(fragment.getViewModel().getLinkCurMaxPre().getValue());
    }

    @Test
    public void theListSwipesAndItsRowFollowsLikesCollectsCommentsSharesAndDownloads() {
        // Video 4 is free, so its full stream plays, and the feed's list holds three videos.
        ShortVideoMainFragment fragment = open("4", "/media/video4.m3u8");
        assertEquals(3, fragment.getAdapter().getData().size());
        View row = fragment.rv_content.getChildAt(0);
        DownloadManager downloads = DownloadManager.Companion.getInstance();
        int before = downloads.getTasks().size(); // the queue is the app's one, kept across tests
        // Follow, like, collect and download each go to the server. The wait below reads
        // detail("4") until all three flags are "y" and a download task with an existing file has
        // been added after before.
        row.findViewById(R.id.iv_userFollow).performClick();
        row.findViewById(R.id.itv_love).performClick();
        row.findViewById(R.id.itv_collect).performClick();
        row.findViewById(R.id.itv_download).performClick();
        awaitRunning(() -> "y".equals(detail("4").getString("has_love")) && "y".equals(detail("4").getString("has_favorite"))
                && "y".equals(detail("4").getString("is_follow"))
                && downloads.getTasks().size() > before && downloads.file(downloads.getTasks().get(before)).exists());
        // The like icon turns selected only once the answer is back, so it is awaited on its own.
        awaitRunning(() -> row.findViewById(R.id.itv_love).isSelected());

        row.findViewById(R.id.itv_comment_count).performClick();
        // The comment count opens a dialog, which getLatestDialog returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_input_comment)).setText("Nice");
        dialog.findViewById(R.id.tv_send).performClick();
        // Copying into a HashMap lets the params fit list's Map<String, Object>. One comment on
        // video 4 means the send reached the server.
        awaitRunning(() -> list("movie/comment", new HashMap<>(Collections.singletonMap("id", "4"))).size() == 1);
        dialog.dismiss();

        // Each of these clicks starts a screen, which started reads right after.
        row.findViewById(R.id.itv_share).performClick();
        assertEquals(ShareActivity.class.getName(), started(fragment));
        row.findViewById(R.id.ll_mine_info).performClick();
        assertEquals(UserPostHomeActivity.class.getName(), started(fragment));
        ((RecyclerView) row.findViewById(R.id.rv_tag)).getChildAt(0).performClick();
        assertEquals(ModuleDetailActivity.class.getName(), started(fragment));

        // Scrolling to position 1 must start video 5's preview, video5p, because that video is
        // locked for a guest.
        fragment.rv_content.smoothScrollToPosition(1);
        awaitRunning(() -> url(fragment.getCurrentPlayer()).endsWith("/media/video5p.m3u8"));
        // findViewHolderForAdapterPosition finds the row now bound to position 1; its first tag is
        // checked.
        RecyclerView tags = fragment.rv_content.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_tag);
        assertEquals("Tag 3", ((TextView) tags.getChildAt(0).findViewById(R.id.tv_tag)).getText().toString()); // video 5's, not a neighbour's
    }

    @Test
    public void aVideoWatchedOverTenSecondsIsRecorded() {
        // The guest watches free video 4. Moving the main looper's clock 12 s passes ten seconds
        // of watching, after which a movie/history entry for id 4 is awaited.
        open("4", "/media/video4.m3u8");
        ShadowLooper.idleMainLooper(12, java.util.concurrent.TimeUnit.SECONDS);
        awaitRunning(() -> !list("movie/history", new HashMap<>()).isEmpty());
        assertEquals("4", list("movie/history", new HashMap<>()).get(0).getString("id"));
    }

    @Test
    public void aLineThatFailsSwitchesToTheOtherLine() {
        ShortVideoMainFragment fragment = open("4", "/media/video4.m3u8");
        VideoDetailBean video = fragment.getAdapter().getData().get(0);
        VideoDetailBean.PlayLinksBean broken = new VideoDetailBean.PlayLinksBean();
        broken.m3u8_url = "broken";
        broken.name = "Line 1";
        video.play_links.add(0, broken);
        video.play_links.get(1).name = "Line 2";
        fragment.playVideo(0);
        awaitRunning(() -> url(fragment.getCurrentPlayer()).endsWith("/media/video4.m3u8") && "Line 2".equals(fragment.getLinkName().getValue()));
    }

    @Test
    public void aDragThatSnapsBackKeepsThePageAndItsVideoPlaying() {
        ShortVideoMainFragment fragment = open("4", "/media/video4.m3u8");
        ListPlayerView player = fragment.getCurrentPlayer();
        // Waiting for the playing state first means the check after the drag shows the state was
        // kept, not reached later.
        awaitRunning(() -> player.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING);
        fragment.rv_content.smoothScrollBy(0, 10); // the next page shows a little and is bound, then the list snaps back
        awaitRunning(() -> fragment.rv_content.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        // The same ListPlayerView stays current and still plays, so binding the half-shown page
        // did not take over the player.
        assertSame(player, fragment.getCurrentPlayer());
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
    }

    @Test
    public void aPlayErrorOfARowWithoutItsPositionIsLeft() throws Exception {
        ShortVideoMainFragment fragment = open("4", "/media/video4.m3u8");
        ListPlayerView player = fragment.getCurrentPlayer();
        fragment.getAdapter().notifyDataSetChanged(); // the rows have no position until they are laid out again
        // mVideoAllCallBack is a private field of GSYVideoView. It is read by reflection so that
        // onPlayError can be fired directly with the current url.
        Field callback = GSYVideoView.class.getDeclaredField("mVideoAllCallBack");
        callback.setAccessible(true);
        ((VideoAllCallBack) callback.get(player)).onPlayError(url(player));
        // The url is unchanged, so the error did not switch the line of a row without a position.
        assertTrue(url(player).endsWith("/media/video4.m3u8"));
    }
}
