/*
 * Covers three short-video screens against a local ApiServer with a guest user. These are the
 * TiktokFragment tab, whose first child TkShortFragment shows the feed; ShortVideoActivity, opened
 * on one video with its similar ones; and OtherShortVideoActivity over a list handed over in a
 * file. The helpers find a row's player in the rv_video RecyclerView and wait until its url ends
 * with an expected path. They pick a sort order by calling the popup's item listener, and they buy
 * video 5 in the buyDialog after setting the balance on both the server and the cached user. The
 * last tests host a fragment on a bare AppCompatActivity, then click the order label, pick an
 * order or detach the view while requests are still under way.
 */
package com.solrifen.media.fiveonehl;

import static com.solrifen.media.fiveonehl.ShortVideoTestSupport.awaitRunning;
import static com.solrifen.media.fiveonehl.ShortVideoTestSupport.detail;
import static com.solrifen.media.fiveonehl.ShortVideoTestSupport.list;
import static com.solrifen.media.fiveonehl.ShortVideoTestSupport.url;
import static com.solrifen.media.fiveonehl.ApiTestSupport.withoutCrash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.haiwang.app1.R;
import com.solrifen.media.fiveonehl.bean.event.RefreshEvent;
import com.solrifen.media.fiveonehl.bean.response.VideoItemBean;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.ui.movie.UpHomeActivity;
import com.solrifen.media.fiveonehl.ui.player.HomeShortFragment;
import com.solrifen.media.fiveonehl.ui.player.OtherShortVideoActivity;
import com.solrifen.media.fiveonehl.ui.player.ShortVideoActivity;
import com.solrifen.media.fiveonehl.ui.player.TiktokFragment;
import com.solrifen.media.fiveonehl.ui.player.TkShortFragment;
import com.solrifen.media.fiveonehl.ui.search.SearchAct;
import com.solrifen.media.fiveonehl.ui.search.TagDetailActivityNew;
import com.solrifen.media.fiveonehl.ui.share.ShareActivity;
import com.solrifen.media.fiveonehl.ui.vip.BuyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

/** The short-video tab, the player opened on one video and the player over a handed-over list, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoPlayersTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = ShortVideoTestSupport.startAsGuest();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static RecyclerView videos(Activity activity) {
        return activity.findViewById(R.id.rv_video);
    }

    /** The row at position once it is laid out (a TkPlayerView or HomeVideoPlayerView), else null. */
    private static View row(Activity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, e.g.
        // the next page before a scroll reaches it.
        RecyclerView.ViewHolder holder = videos(activity).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Waits until the row at position plays a url that ends so. */
    private static void awaitPlaying(Activity activity, int position, String urlEnd) {
        // The row is looked up again each round, because it appears only once the list has laid it
        // out after a scroll.
        awaitRunning(() -> row(activity, position) != null && url(row(activity, position).findViewById(R.id.detailVideoPlayer)).endsWith(urlEnd));
    }

    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? "" : next.getComponent().getClassName();
    }

    /** A screen that holds fragment, whose first request is on its way. */
    private static AppCompatActivity host(Fragment fragment) {
        // commitNow attaches the fragment and creates its view before this returns, so tests can
        // click its views at once, without waiting for its data.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static String rank(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_rank)).getText().toString();
    }

    /** Picks the sort order at index in the popup that the order label opens. */
    private static void sortBy(Activity activity, int index) {
        // The order label opens a popup whose rv_spinner lists the orders. The popup is found as
        // Robolectric's latest popup window, and its adapter's item-click listener is called with
        // index, as a tap on that row would.
        activity.findViewById(R.id.tv_rank).performClick();
        RecyclerView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_spinner);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) menu.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, menu, index);
    }

    /** Buys video 5 (5 diamonds) in the BuyDialog that the price button opens. */
    private void buy(Activity activity, View priceButton) {
        // Five diamonds match video 5's price, so the purchase leaves the balance at "0". Both the
        // server and the cached user get the value.
        server.testSetBalance(AppConfig.INSTANCE.getToken(), 5);
        MyApp.getUserInfo().setBalance("5");
        priceButton.performClick();
        // Idling lets the price button show the dialog fragment before it is looked up by tag.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("buyDialog");
        dialog.getDialog().findViewById(R.id.tv_buy_now).performClick();
    }

    /** The tab: the sort menu loads, the feed shows the short videos and the first one plays in full. */
    private static TkShortFragment openTab(AppCompatActivity activity) {
        // The tab's first page must play video 4's full stream under the Recommend order. The feed
        // returned is the tab's first child fragment.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, TiktokFragment.Companion.newInstance()).commitNow();
        awaitPlaying(activity, 0, "/media/video4.m3u8");
        assertEquals("Recommend", rank(activity));
        return (TkShortFragment) activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void theTabPlaysEachSnappedVideoSortsAndSearches() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TkShortFragment feed = openTab(activity);
        assertEquals(2, videos(activity).getAdapter().getItemCount()); // the Recommend order's pages hold 2
        feed.onMessageEvent(new RefreshEvent(35, 1)); // a play error moved video 4 to a second line: video 5 starts on its first
        videos(activity).smoothScrollToPosition(1);
        // Video 5 is locked, so position 1 plays its preview url.
        awaitPlaying(activity, 1, "/media/video5p.m3u8");
        awaitRunning(() -> videos(activity).getAdapter().getItemCount() == 3); // near the end page 2 is added

        // On the tab, index 1 of the popup is Hottest, and its first row plays video 5's preview.
        sortBy(activity, 1);
        assertEquals("Hottest", rank(activity));
        awaitPlaying(activity, 0, "/media/video5p.m3u8");

        activity.findViewById(R.id.ivSearch).performClick();
        assertEquals(SearchAct.class.getName(), started(activity));
    }

    @Test
    public void theRowFollowsLikesDislikesFavouritesSharesClearsTheScreenAndOpensItsPages() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        openTab(activity);
        View row = row(activity, 0);
        // The first row's promo bar shows "Member offer".
        assertEquals("Member offer", ((TextView) row.findViewById(R.id.tv_activity_name)).getText().toString());
        row.findViewById(R.id.con_promote).performClick(); // the promo bar opens its link
        assertEquals(BuyActivity.class.getName(), started(activity));
        row.findViewById(R.id.iv_follow).performClick();
        row.findViewById(R.id.tv_love).performClick();
        row.findViewById(R.id.tv_collect).performClick();
        awaitRunning(() -> "y".equals(detail("4").getString("has_love")) && "y".equals(detail("4").getString("has_favorite"))
                && "y".equals(detail("4").getString("is_follow")));
        // The like count reads "10" once the like is counted. A dislike then moves it to "9" and
        // the dislike count to "1".
        awaitRunning(() -> "10".equals(((TextView) row.findViewById(R.id.tv_love)).getText().toString()));
        row.findViewById(R.id.tv_nolove).performClick(); // a dislike takes the like back
        awaitRunning(() -> "9".equals(((TextView) row.findViewById(R.id.tv_love)).getText().toString())
                && "1".equals(((TextView) row.findViewById(R.id.tv_nolove)).getText().toString()));

        row.findViewById(R.id.tv_share).performClick();
        assertEquals(ShareActivity.class.getName(), started(activity));
        row.findViewById(R.id.civ_head).performClick();
        assertEquals(UpHomeActivity.class.getName(), started(activity));
        TextView title = row.findViewById(R.id.tv_title);
        ((Spanned) title.getText()).getSpans(0, title.length(), ClickableSpan.class)[0].onClick(title);
        assertEquals(TagDetailActivityNew.class.getName(), started(activity));

        // Clearing the screen hides the ll_function controls, and leaving that mode shows them
        // again.
        row.findViewById(R.id.tv_clear_screen).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.ll_function).getVisibility());
        row.findViewById(R.id.tv_exit_clear_screen).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_function).getVisibility());
    }

    @Test
    public void aLockedVideoPlaysItsPreviewUntilBoughtThroughTheServer() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        openTab(activity);
        videos(activity).smoothScrollToPosition(1);
        awaitPlaying(activity, 1, "/media/video5p.m3u8");
        View row = row(activity, 1);
        // On a locked row, tvNeedVip leads to BuyActivity, while tvNeedVip2 opens the buyDialog
        // that buy uses.
        row.findViewById(R.id.tvNeedVip).performClick();
        assertEquals(BuyActivity.class.getName(), started(activity));

        buy(activity, row.findViewById(R.id.tvNeedVip2));
        // After the purchase, the row plays the full video5 stream, the balance is 5 - 5 = 0 and
        // the server reports no error type.
        awaitPlaying(activity, 1, "/media/video5.m3u8");
        assertEquals("0", MyApp.getUserInfo().getBalance());
        assertEquals("none", detail("5").getString("play_error_type"));
    }

    @Test
    public void watchHistoryIsSentOnlyForVipUsersAfterTenSeconds() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TkShortFragment feed = openTab(activity);
        // Moving the clock 12 s passes ten seconds of watching. Hiding the feed and moving 1 s
        // more gives a record time to go out, yet a guest gets none.
        ShadowLooper.idleMainLooper(12, java.util.concurrent.TimeUnit.SECONDS);
        feed.onVisibleToUserChanged(false, false);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(list("movie/history", new HashMap<>()).isEmpty());

        // The server makes the token's user a member and the cached user is marked a member too,
        // so both agree before the swipe.
        server.testGrantVip(AppConfig.INSTANCE.getToken(), 30, "1");
        MyApp.getUserInfo().set_vip("y");
        videos(activity).smoothScrollToPosition(1); // a member's swipe records the video left behind
        awaitRunning(() -> list("movie/history", new HashMap<>()).size() == 1);
        assertEquals("4", list("movie/history", new HashMap<>()).get(0).getString("id"));
    }

    @Test
    public void aVideoOpensFirstThenTheSimilarOnesIsBoughtAndSorts() {
        // The "videoId" extra names the video the screen opens on. Here that is locked video 5, so
        // its preview plays first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortVideoActivity.class).putExtra("videoId", "5");
        ShortVideoActivity activity = Robolectric.buildActivity(ShortVideoActivity.class, intent).setup().get();
        awaitPlaying(activity, 0, "/media/video5p.m3u8");
        // The similar videos are added after the opened one, giving more than one row under the
        // Similar order.
        awaitRunning(() -> videos(activity).getAdapter().getItemCount() > 1);
        assertEquals("Similar", rank(activity));
        buy(activity, row(activity, 0).findViewById(R.id.tvNeedVip));
        awaitPlaying(activity, 0, "/media/video5.m3u8");

        ((HomeShortFragment) activity.getSupportFragmentManager().getFragments().get(0)).onMessageEvent(new RefreshEvent(35, 1)); // as above
        // On this screen index 1 is Newest, whose first row is video 6's preview.
        sortBy(activity, 1);
        assertEquals("Newest", rank(activity));
        awaitPlaying(activity, 0, "/media/video6p.m3u8");
    }

    @Test
    public void theOrderLabelTappedBeforeTheOrdersArriveLeavesTheFeedsWorking() {
        AppCompatActivity tab = host(TiktokFragment.Companion.newInstance());
        // The label is tapped while the orders request is still unanswered; the feed must still
        // load and play afterwards.
        tab.findViewById(R.id.tv_rank).performClick(); // the orders are on their way
        awaitPlaying(tab, 0, "/media/video4.m3u8");
        AppCompatActivity similar = host(HomeShortFragment.Companion.newInstance("5"));
        similar.findViewById(R.id.tv_rank).performClick();
        awaitPlaying(similar, 0, "/media/video5p.m3u8");
    }

    @Test
    public void anOrderPickedWhileTheFirstPageLoadsIsTheOneShown() {
        AppCompatActivity tab = host(TiktokFragment.Companion.newInstance());
        // Recommend on the label means the orders have arrived while the first page is still
        // loading. The order picked now must win, so row 0 plays Hottest's video5p, not
        // Recommend's video4.
        awaitRunning(() -> "Recommend".equals(rank(tab))); // its first page is on its way
        sortBy(tab, 1);
        awaitPlaying(tab, 0, "/media/video5p.m3u8");
        AppCompatActivity similar = host(HomeShortFragment.Companion.newInstance("5"));
        awaitRunning(() -> "Similar".equals(rank(similar)));
        sortBy(similar, 1);
        // For the similar feed, index 1 is Newest, whose first video is video 6's preview.
        awaitPlaying(similar, 0, "/media/video6p.m3u8");
    }

    @Test
    public void ordersArrivingWhenTheFeedsViewIsGoneAreLeftTillItIsBack() {
        TiktokFragment feed = TiktokFragment.Companion.newInstance();
        HomeShortFragment similar = HomeShortFragment.Companion.newInstance("5");
        AppCompatActivity tab = host(feed);
        withoutCrash(() -> {
            // Detaching destroys the feed's view while its orders request is still pending. The
            // similar feed is hosted and detached the same way.
            tab.getSupportFragmentManager().beginTransaction().detach(feed).commitNow(); // its orders are on their way
            host(similar).getSupportFragmentManager().beginTransaction().detach(similar).commitNow();
            list("movie/douyinRecommendation", new HashMap<>()); // answered after the feeds' own requests
        });
        // Attaching again rebuilds the view, and the orders that arrived while it was gone must
        // now let the feed show and play video 4.
        tab.getSupportFragmentManager().beginTransaction().attach(feed).commitNow();
        awaitPlaying(tab, 0, "/media/video4.m3u8");
    }

    @Test
    public void theBuyDialogOfARecreatedScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortVideoActivity.class).putExtra("videoId", "5");
        ActivityController<ShortVideoActivity> screen = Robolectric.buildActivity(ShortVideoActivity.class, intent).setup();
        awaitRunning(() -> videos(screen.get()).getAdapter().getItemCount() > 1);
        awaitPlaying(screen.get(), 0, "/media/video5p.m3u8");
        // On this screen tvNeedVip opens the buyDialog, and idling lets it show before the
        // recreation.
        row(screen.get(), 0).findViewById(R.id.tvNeedVip).performClick();
        ShadowLooper.idleMainLooper();
        screen.recreate(); // the screen turned while the dialog showed
        ShadowLooper.idleMainLooper();
        // The recreated activity's manager must hold no buyDialog fragment.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("buyDialog"));
    }

    @Test
    public void aHandedOverListOpensAtItsPositionAndStartTimeAndLoadsMore() throws Exception {
        VideoItemBean a = new VideoItemBean(), b = new VideoItemBean();
        a.id = "4";
        b.id = "5";
        // The handed-over list goes to the screen as a JSON file in the cache dir holding videos 4
        // and 5. filter asks for pages of two under the douyin position.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "list.json");
        Files.write(file.toPath(), new Gson().toJson(Arrays.asList(a, b)).getBytes());
        HashMap<String, Object> filter = new HashMap<>();
        filter.put("position", "douyin");
        filter.put("page_size", "2");
        Activity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // 0 and 12 act as the position and the start time: row 0 plays video 4, and playback
        // reaches at least 12_000 ms, i.e. 12 s. "movie/search" is the path for later pages.
        OtherShortVideoActivity.start(caller, "4", filter, file.getPath(), 0, 12, "movie/search");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        OtherShortVideoActivity activity = Robolectric.buildActivity(OtherShortVideoActivity.class, intent).setup().get();
        awaitPlaying(activity, 0, "/media/video4.m3u8");
        awaitRunning(() -> ((com.shuyu.gsyvideoplayer.video.base.GSYVideoView) row(activity, 0).findViewById(R.id.detailVideoPlayer))
                .getCurrentPositionWhenPlaying() >= 12_000);

        activity.onMessageEvent(new RefreshEvent(35, 1)); // as above
        videos(activity).smoothScrollToPosition(1);
        awaitPlaying(activity, 1, "/media/video5p.m3u8");
        // With page_size 2 and two handed-over videos, reaching the second row loads one more
        // video through the given path, for three rows.
        awaitRunning(() -> videos(activity).getAdapter().getItemCount() == 3);
    }
}
