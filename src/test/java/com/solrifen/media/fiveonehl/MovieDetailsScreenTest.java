/*
 * Opens MovieDetailsActivity with the same intent extra the app uses and checks what the screen
 * shows against the in-process ApiServer. open waits for the detail LiveData and then idles long
 * enough for the player and panel to settle. playerUrl and the error-callback test read private
 * GSYVideoView fields through reflection. buyDialog sets the cached balance before opening the buy
 * dialog, so the dialog's buttons follow that value rather than the server's.
 */
package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haiwang.app1.R;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.solrifen.media.fiveonehl.bean.response.UserInfoBean;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.ui.dialog.MovieLineChooseDialog;
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel;
import com.solrifen.media.fiveonehl.ui.index.ViewPagerAdapter;
import com.solrifen.media.fiveonehl.ui.movie.MovieDetailsActivity;
import com.solrifen.media.fiveonehl.ui.movie.VideoFragment;
import com.solrifen.media.fiveonehl.ui.share.ShareActivity;
import com.solrifen.media.fiveonehl.ui.vip.BuyActivity;
import com.solrifen.media.fiveonehl.ui.wallet.RechargeActivity;
import com.solrifen.media.fiveonehl.view.video.FullPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;

/** The movie details screen opened as the app opens it, against the server stand-in: panel, stream, likes, buying and lines. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailsScreenTest {

    /**
     * A server is started before each test and stopped after it, so balances and VIP grants set by
     * one test do not reach the next.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiTestSupport.startServerAndLogIn();
        // Resets the cached user to an empty bean so that VIP status and balance start from
        // nothing, whatever the login left behind.
        MyApp.setUserInfo(new UserInfoBean());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MovieDetailsActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailsActivity.class).putExtra("id", id);
        MovieDetailsActivity activity = Robolectric.buildActivity(MovieDetailsActivity.class, intent).setup().get();
        // Detail data arrives asynchronously; waiting for it ensures the panel has something to
        // bind.
        ApiTestSupport.await(() -> activity.getViewModel().getDetailInfo().getValue() != null);
        // The 600 ms idle runs posted work left after the detail arrives, such as starting
        // playback.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        return activity;
    }

    private static String playerUrl(MovieDetailsActivity activity) throws Exception {
        // mUrl is private to GSYVideoView, so reflection is the only way to read the URL the
        // player was actually given.
        Field url = GSYVideoView.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        return (String) url.get(activity.findViewById(R.id.full_player));
    }

    private static String text(MovieDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Dialog buyDialog(MovieDetailsActivity activity, String balance) {
        // The dialog reads the locally cached balance, so it is set here rather than on the
        // server.
        MyApp.getUserInfo().setBalance(balance);
        activity.findViewById(R.id.tv_money_txt_ll).performClick();
        ShadowLooper.idleMainLooper();
        // Looks the dialog up by tag after idling, because show commits the fragment
        // asynchronously.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BuyDiamondDialog");
        return dialog.getDialog();
    }

    @Test
    public void aFreeVideoShowsItsPanelPlaysItsStreamAndTakesALike() throws Exception {
        MovieDetailsActivity activity = open("1");
        assertTrue(text(activity, R.id.tv_video_name).startsWith("Video 1"));
        assertEquals("Video 1", text(activity, R.id.tv_name));
        // A free video gets the full stream rather than the preview stream with the p suffix.
        assertTrue(playerUrl(activity).endsWith("/media/video1.m3u8"));
        FullPlayerView player = activity.findViewById(R.id.full_player);
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());

        activity.findViewById(R.id.tv_love).performClick();
        ApiTestSupport.await(() -> activity.findViewById(R.id.tv_love).isSelected());
        // The like count goes up by one to 6 once the server confirms the like.
        assertEquals("6", text(activity, R.id.tv_love));
    }

    @Test
    public void aLockedVideoPreviewsToItsLimitThenExactlyEnoughDiamondsBuyTheFullStream() throws Exception {
        server.testSetBalance(AppConfig.INSTANCE.getToken(), 10);
        MovieDetailsActivity activity = open("3");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_need_diamond).getVisibility());
        assertTrue(playerUrl(activity).endsWith("/media/video3p.m3u8"));
        FullPlayerView player = activity.findViewById(R.id.full_player);
        // The preview limit for this video is 10, so idling 11 s passes it and the player must be
        // paused.
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(GSYVideoView.CURRENT_STATE_PAUSE, player.getCurrentState());

        Dialog dialog = buyDialog(activity, "10");
        // With a balance equal to the price, the recharge button is hidden and only the buy button
        // is offered.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_left).getVisibility());
        dialog.findViewById(R.id.btn_right).performClick();
        // A successful purchase reloads the detail, and play_error_type becomes none.
        ApiTestSupport.await(() -> "none".equals(activity.getViewModel().getDetailInfo().getValue().play_error_type));
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Buying at exactly the price of 10 leaves a balance of 0.
        assertEquals("0", MyApp.getUserInfo().getBalance());
        assertTrue(playerUrl(activity).endsWith("/media/video3.m3u8"));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_need_diamond).getVisibility());
    }

    @Test
    public void aBalanceBelowThePriceOffersRechargeInsteadOfBuying() {
        // Only the cached balance is lowered to 9; the dialog decides from that value without
        // asking the server.
        MovieDetailsActivity activity = open("3");
        Dialog dialog = buyDialog(activity, "9");
        // One diamond short, so the buy button is hidden and only recharge is offered.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_right).getVisibility());
        dialog.findViewById(R.id.btn_left).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyAMemberChoosesALineAndANonMemberIsOfferedVip() throws Exception {
        MovieDetailsActivity activity = open("1");
        activity.findViewById(R.id.iv_line).performClick();
        ShadowLooper.idleMainLooper();
        // A non-member tapping the line button gets the dialog tagged vipDialog instead of the
        // line list.
        DialogFragment vip = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("vipDialog");
        ((AlertDialog) vip.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(BuyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The server grants 30 days of VIP, and getUserInfo then refreshes the cached user from
        // it.
        server.testGrantVip(AppConfig.INSTANCE.getToken(), 30, "1");
        MineViewModel.Companion.getUserInfo();
        ApiTestSupport.await(() -> MyApp.getUserInfo().isVipUser());
        // The idle and waitOutClickThrottle keep the second tap on iv_line from being dropped as
        // too close to the first.
        ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
        ApiTestSupport.waitOutClickThrottle();
        activity.findViewById(R.id.iv_line).performClick();
        Dialog lines = ShadowDialog.getLatestDialog();
        assertTrue(lines instanceof MovieLineChooseDialog && lines.isShowing());
        RecyclerView rows = lines.findViewById(R.id.rv_lines);
        // Video 1 has one line, so the chooser lists one row.
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void aStreamThatFailsIsReportedAndAOneLineVideoStaysOnItsLine() throws Exception {
        MovieDetailsActivity activity = open("1");
        String url = playerUrl(activity);
        // The player's callback is private, so it is read by reflection and onPlayError is invoked
        // directly to act as a failed stream.
        Field callback = GSYVideoView.class.getDeclaredField("mVideoAllCallBack");
        callback.setAccessible(true);
        ((VideoAllCallBack) callback.get(activity.findViewById(R.id.full_player))).onPlayError(url);
        // Waits for the server to log a play_error event carrying the failed URL.
        ApiTestSupport.await(() -> server.testEvents().stream().anyMatch(e -> "play_error".equals(e.getString("type")) && url.equals(e.getString("data"))));
        // With only one line there is nowhere to switch to, so the current link stays the failed
        // URL.
        assertEquals(url, activity.getViewModel().getLinkCur().getValue());

        MovieDetailsActivity locked = open("3");
        String preview = playerUrl(locked);
        ((VideoAllCallBack) callback.get(locked.findViewById(R.id.full_player))).onPlayError(preview);
        assertEquals(preview, locked.getViewModel().getLinkCur().getValue());
    }

    @Test
    public void anEmptyNewUserEndTimeStillFillsThePanel() {
        // Video 8 has an empty end time and must still fill the panel name.
        assertEquals("Video 8", text(open("8"), R.id.tv_name));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Test
    public void aCartoonsEpisodesSimilarListsFollowFavouriteAndShareWorkOnTheScreen() {
        MovieDetailsActivity activity = open("7");
        // Video 7 is an episodic title with three links, listed in the episode row.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.tv_episode_rec)).getAdapter().getItemCount());
        activity.findViewById(R.id.tv_last_episode).performClick();
        Dialog episodes = ShadowDialog.getLatestDialog();
        BaseQuickAdapter list = (BaseQuickAdapter) ((RecyclerView) episodes.findViewById(R.id.rv_episode)).getAdapter();
        assertEquals(3, list.getItemCount());
        // Calls the adapter's click listener for position 1 directly, which must select link 2 and
        // close the episode dialog.
        list.getOnItemClickListener().onItemClick(list, episodes.getWindow().getDecorView(), 1);
        HomeStartTest.await(() -> "2".equals(activity.getViewModel().getLinkId().getValue()));
        assertFalse(episodes.isShowing());

        ViewPager similar = activity.findViewById(R.id.vp_content);
        // One similar-list page is expected for each entry in detail_menus.
        assertEquals(activity.getViewModel().getDetailInfo().getValue().detail_menus.size(), similar.getAdapter().getCount());
        HomeStartTest.await(() -> {
            // The first page's fragment may not exist or may be empty at first, so both are
            // checked until its list has data.
            VideoFragment first = (VideoFragment) ((ViewPagerAdapter) similar.getAdapter()).getFragment(0);
            return first != null && !first.getMAdapter().getData().isEmpty();
        });

        activity.findViewById(R.id.iv_follow).performClick();
        // Following hides the follow button.
        HomeStartTest.await(() -> activity.findViewById(R.id.iv_follow).getVisibility() == View.GONE);
        activity.findViewById(R.id.tv_collect).performClick();
        // Favouriting marks the collect button as selected.
        HomeStartTest.await(() -> activity.findViewById(R.id.tv_collect).isSelected());
        activity.findViewById(R.id.tv_share).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
