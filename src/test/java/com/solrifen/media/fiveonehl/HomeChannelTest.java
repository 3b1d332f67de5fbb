/*
 * Drives IndexActivity's home tab under Robolectric against a local ApiServer, checking that its
 * pages, channel feeds, block layouts, ads, clicks and pop-up screens follow the server's data.
 * Each test starts a fresh server on a free port and points AppConfig at it before any activity is
 * built, then stops it afterwards. The static helpers walk the fragment tree, wait until a
 * channel's feed holds blocks, and read the next Intent an activity started; HomeStartTest
 * supplies the launcher run and the looper-driving wait. The tall screen qualifier keeps many feed
 * rows laid out, where getViewByPosition can reach them; one test narrows it so a row can be
 * scrolled away.
 */
package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.haiwang.app1.R;
import com.solrifen.media.fiveonehl.bean.response.HomeBlockBean;
import com.solrifen.media.fiveonehl.bean.response.home.AdBean;
import com.solrifen.media.fiveonehl.bean.response.system.MainMenusBean;
import com.solrifen.media.fiveonehl.bean.response.VideoItemBean;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.ui.index.IndexActivity;
import com.solrifen.media.fiveonehl.ui.index.home.HomeBCYCartoonSkitFragment;
import com.solrifen.media.fiveonehl.ui.index.home.HomeDarkFragment;
import com.solrifen.media.fiveonehl.ui.index.home.HomeFragment;
import com.solrifen.media.fiveonehl.ui.index.home.HomeListFragmentNew;
import com.solrifen.media.fiveonehl.ui.index.home.HomeListNovelFragment;
import com.solrifen.media.fiveonehl.ui.index.home.HomeTKFragment;
import com.solrifen.media.fiveonehl.ui.index.home.LibraryVideoActivity;
import com.solrifen.media.fiveonehl.ui.index.home.MovieHomeViewModel;
import com.solrifen.media.fiveonehl.ui.index.show.ShowFragment;
import com.solrifen.media.fiveonehl.ui.index.shortvideo.ShortVideoHomeActivity;
import com.solrifen.media.fiveonehl.ui.movie.MovieDetailsActivity;
import com.solrifen.media.fiveonehl.ui.player.ShortVideoActivity;
import com.solrifen.media.fiveonehl.ui.player.TiktokFragment;
import com.solrifen.media.fiveonehl.ui.search.ModuleTagDetailActivity;
import com.solrifen.media.fiveonehl.ui.search.SearchHomeActivity;
import com.solrifen.media.fiveonehl.ui.vip.BuyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.tools.DeepLinkRouter;

/** The home tab's pages and channels on the server's data, opened the way IndexActivity opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class HomeChannelTest {

    /**
     * The server of the current test; movieHomeViewModelCallsAnswer swaps in a logged-in one and
     * reassigns this field, so tearDown stops whichever server is current.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        // Port 0 lets the server take any free port, and the base URL is set before the launcher
        // runs so its requests reach this server.
        server = ApiServer.start(0);
        AppConfig.INSTANCE.setBaseUrl(server.baseUrl());
        ApiTestSupport.handOverAudioService();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Every fragment under the manager, depth first. */
    static <T> List<T> all(FragmentManager manager, Class<T> type) {
        // Parents come before their children, in each manager's order; a matching fragment is kept
        // even when it isn't added, but only added fragments are descended into.
        List<T> found = new ArrayList<>();
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) found.add(type.cast(f));
            if (f.isAdded()) found.addAll(all(f.getChildFragmentManager(), type));
        }
        return found;
    }

    /**
     * Returns the first match of the depth-first walk from the activity's support manager and
     * fails with the type's simple name when there is none; the activity must be a
     * FragmentActivity or the cast throws.
     */
    static <T> T one(Activity activity, Class<T> type) {
        List<T> found = all(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager(), type);
        assertFalse(type.getSimpleName(), found.isEmpty());
        return found.get(0);
    }

    /** The video feed of the home page's channel with this code, once its blocks are in. */
    static HomeListFragmentNew channel(Activity activity, String code) {
        // A one-element array lets the lambda store the match, since a lambda may only read
        // effectively final locals.
        HomeListFragmentNew[] feed = {null};
        HomeStartTest.await(() -> {
            for (HomeListFragmentNew f : all(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager(), HomeListFragmentNew.class)) {
                // Each feed carries its tab under the "tab_bean" argument, and the tab's code
                // names the channel; a feed whose adapter is still empty doesn't count, so the
                // wait lasts until the blocks are in, and if several feeds match, the last one
                // found wins.
                MainMenusBean tab = (MainMenusBean) f.requireArguments().getSerializable("tab_bean");
                if (code.equals(tab.code) && !f.getAdapter().getData().isEmpty()) feed[0] = f;
            }
            return feed[0] != null;
        });
        return feed[0];
    }

    /** The ids of the videos of the feed's block i, as "[1, 2]"; "" while it is not there. */
    static String ids(HomeListFragmentNew feed, int i) {
        List<HomeBlockBean> blocks = feed.getAdapter().getData();
        // For a block holding videos 7 and 8 this gives "[7, 8]"; with i or fewer blocks it gives
        // the empty string, so an await comparing against "[7]" simply keeps waiting.
        return blocks.size() <= i ? "" : blocks.get(i).items.stream().map(v -> v.id).collect(Collectors.toList()).toString();
    }

    static Intent started(Activity activity) {
        // Robolectric removes the returned Intent from its queue, so successive calls read
        // successive starts in order; the assertion fails when the last action started nothing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void homePagesTakeTheirTabsFromTheConfig() {
        // splashToIndex runs the launcher so the config is fetched from the server, and index
        // builds IndexActivity from the Intent the launcher started.
        IndexActivity index = HomeStartTest.index(HomeStartTest.splashToIndex());
        ViewGroup videoTabs = one(index, HomeFragment.class).requireView().findViewById(R.id.tabLayout);
        // One tab view per entry of the config's normal video nav; the cartoon page likewise
        // follows cartoon_video_nav.
        assertEquals(MyApp.getConfig().normal_video_nav.size(), videoTabs.getChildCount());
        ViewGroup cartoonTabs = one(index, HomeBCYCartoonSkitFragment.class).requireView().findViewById(R.id.tabLayout);
        assertEquals(MyApp.getConfig().cartoon_video_nav.size(), cartoonTabs.getChildCount());
        SlidingTabLayout shortTabs = one(index, HomeTKFragment.class).requireView().findViewById(R.id.tabLayout);
        assertEquals("短剧", shortTabs.getTitleView(1).getText().toString());
        // Both calls wait until these channels have a feed with loaded blocks.
        channel(index, "cartoon");
        channel(index, "short");
    }

    @Test
    public void channelDrawsBlocksByStyleAndChangeLoadsTheNextBatch() {
        IndexActivity index = HomeStartTest.index(HomeStartTest.splashToIndex());
        HomeListFragmentNew feed = channel(index, "recommend");
        BaseQuickAdapter<HomeBlockBean, ?> adapter = feed.getAdapter();
        // The header shifts every block row by one: block i sits at adapter position i + 1, which
        // is why the loop reads position i + 1.
        assertTrue(adapter.hasHeaderLayout());
        // The server's recommend channel is expected to answer with blocks of styles 1, 2 and 5,
        // in that order.
        int[] styles = {1, 2, 5};
        for (int i = 0; i < styles.length; i++) {
            HomeBlockBean block = adapter.getItem(i);
            assertEquals(styles[i], block.style);
            // rv_videos is a container whose first child is the block's inner RecyclerView.
            RecyclerView videos = (RecyclerView) ((ViewGroup) adapter.getViewByPosition(i + 1, R.id.rv_videos)).getChildAt(0);
            // Style 5 lays its videos out in one horizontal row; the other styles use a two-column
            // grid, and of those only style 1 gives the inner adapter a header, which holds the
            // big first video.
            if (block.style == 5) {
                assertEquals(RecyclerView.HORIZONTAL, ((LinearLayoutManager) videos.getLayoutManager()).getOrientation());
            } else {
                assertEquals(2, ((GridLayoutManager) videos.getLayoutManager()).getSpanCount());
                assertEquals(block.style == 1, ((BaseQuickAdapter<?, ?>) videos.getAdapter()).hasHeaderLayout());
            }
            // The change button is hidden for style 5 blocks and shown for the others.
            assertEquals(block.style == 5, adapter.getViewByPosition(i + 1, R.id.ll_bottommodule_change).getVisibility() == View.GONE);
        }

        // Block 1, at adapter position 2, is the cartoon block whose change button is clicked;
        // nextPage reaching 3 marks that the next batch has come back, and its first video must
        // then differ.
        HomeBlockBean cartoons = adapter.getItem(1);
        String first = cartoons.items.get(0).id;
        adapter.getViewByPosition(2, R.id.ll_bottommodule_change).performClick();
        HomeStartTest.await(() -> cartoons.nextPage == 3);
        assertFalse(first.equals(cartoons.items.get(0).id));
    }

    @Test
    @Config(qualifiers = "w400dp-h600dp")
    public void changeOnARowScrolledOffScreenStillLoadsTheNextBatch() {
        IndexActivity index = HomeStartTest.index(HomeStartTest.splashToIndex());
        HomeListFragmentNew feed = channel(index, "recommend");
        RecyclerView list = feed.requireView().findViewById(R.id.rv_content);
        list.scrollBy(0, 100_000);
        HomeBlockBean cartoons = feed.getAdapter().getItem(1);
        feed.getAdapter().getViewByPosition(2, R.id.ll_bottommodule_change).performClick();
        list.scrollBy(0, -100_000); // the row leaves the screen before the answer comes
        // Confirms the row has no bound view at the moment the change answer arrives.
        assertNull(feed.getAdapter().getViewByPosition(2, R.id.rv_videos));
        // The next batch must still arrive and advance nextPage to 3 while the row is unbound.
        ApiTestSupport.withoutCrash(() -> HomeStartTest.await(() -> cartoons.nextPage == 3)); // on a device the app dies here
    }

    @Test
    public void eachBlockShowsItsOwnAds() {
        IndexActivity index = HomeStartTest.index(HomeStartTest.splashToIndex());
        HomeListFragmentNew feed = channel(index, "recommend");
        // For the first two blocks, the ad list in each row must show that block's own first ad
        // rather than one shared between rows.
        for (int i = 0; i < 2; i++) {
            RecyclerView ads = (RecyclerView) feed.getAdapter().getViewByPosition(i + 1, R.id.rv_ad);
            assertEquals(feed.getAdapter().getItem(i).ads.get(0).id, ((AdBean) ((BaseQuickAdapter<?, ?>) ads.getAdapter()).getItem(0)).id);
        }
        ((ViewGroup) one(index, HomeFragment.class).requireView().findViewById(R.id.tabLayout)).getChildAt(2).performClick();
        // Clicking the home page's third tab opens a novel channel; checking that the list isn't
        // empty before calling one keeps its assertion from failing while the fragment is still
        // being added.
        HomeListNovelFragment[] novels = {null};
        // The assignment inside the condition keeps the found fragment, and the wait lasts until
        // position 1's banner is bound.
        HomeStartTest.await(() -> !all(index.getSupportFragmentManager(), HomeListNovelFragment.class).isEmpty()
                && (novels[0] = one(index, HomeListNovelFragment.class)).getAdapter().getViewByPosition(1, R.id.block_banner) != null);
        for (int i = 0; i < 2; i++) {
            // The novel feed has no header offset: block i's banner sits at position i.
            RecyclerView ads = (RecyclerView) novels[0].getAdapter().getViewByPosition(i, R.id.block_banner);
            assertEquals(novels[0].getAdapter().getItem(i).ads.get(0).id, ((AdBean) ((BaseQuickAdapter<?, ?>) ads.getAdapter()).getItem(0)).id);
        }
    }

    @Test
    public void aFollowFeedReloadsWithTheChosenOrderUserAndTags() {
        // A hand-built customized recommend tab, hosted in a bare FragmentActivity instead of
        // IndexActivity.
        MainMenusBean tab = new MainMenusBean();
        tab.code = "recommend";
        tab.is_customize = "y";
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeListFragmentNew feed = HomeListFragmentNew.Companion.newInstance(tab, "normal", true, null, -1);
        // commitNow attaches the feed at once, so its first load starts before the wait.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        // With the default filters, block 1 holds only video 7; each update call below reloads the
        // feed, and each wait holds until the new answer is drawn.
        HomeStartTest.await(() -> ids(feed, 1).equals("[7]"));
        feed.updateOrderBy("new"); // the Cartoons block: Video 8 comes first
        HomeStartTest.await(() -> ids(feed, 1).equals("[8]"));
        feed.updateUserId("9001"); // Uploader 1's cartoon
        HomeStartTest.await(() -> ids(feed, 1).equals("[7]"));
        feed.updateTags("3"); // of Uploader 1's long videos (3 and 1), only Video 3 has Tag 3
        HomeStartTest.await(() -> ids(feed, 0).equals("[3]"));
    }

    @Test
    public void tappingAVideoOrMoreOpensItsScreenAndABannerIsTrackedAndRouted() {
        IndexActivity index = HomeStartTest.index(HomeStartTest.splashToIndex());
        HomeListFragmentNew feed = channel(index, "recommend");
        // Block 0 sits at position 1; it is style 1, so its inner adapter's header holds the big
        // first video.
        HomeBlockBean latest = feed.getAdapter().getItem(0);
        RecyclerView videos = (RecyclerView) ((ViewGroup) feed.getAdapter().getViewByPosition(1, R.id.rv_videos)).getChildAt(0);
        ((BaseQuickAdapter<?, ?>) videos.getAdapter()).getHeaderLayout().getChildAt(0).performClick(); // the big first video
        // started consumes each Intent, so the following checks see only the starts that come
        // after.
        assertEquals(MovieDetailsActivity.class.getName(), started(index).getComponent().getClassName());
        // Position 3 holds block 2, the style 5 row of short videos.
        RecyclerView shorts = (RecyclerView) ((ViewGroup) feed.getAdapter().getViewByPosition(3, R.id.rv_videos)).getChildAt(0);
        shorts.getChildAt(0).performClick(); // a douyin video opens the short-video player
        assertEquals(ShortVideoActivity.class.getName(), started(index).getComponent().getClassName());
        // The block's more link opens the tag detail screen, passing the feed's position "normal"
        // as an extra.
        feed.getAdapter().getViewByPosition(1, R.id.itv_header_more).performClick();
        Intent more = started(index);
        assertEquals(ModuleTagDetailActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("normal", more.getStringExtra("position"));

        // The banner lives in the feed's header, not in a block row.
        RecyclerView banner = feed.getAdapter().getHeaderLayout().findViewById(R.id.banner2);
        View[] first = {null};
        // Position 0 isn't always laid out at first, so the looper keeps running until it is.
        HomeStartTest.await(() -> (first[0] = banner.getLayoutManager().findViewByPosition(0)) != null); // the banner scrolls on by itself
        first[0].performClick();
        assertEquals(MovieDetailsActivity.class.getName(), started(index).getComponent().getClassName());
        // The banner click must also be reported: the server has to record an event of type "ad"
        // with id "11".
        HomeStartTest.await(() -> server.testEvents().stream().anyMatch(e -> "ad".equals(e.getString("type")) && "11".equals(e.getString("id"))));
        assertNotNull(latest.items.get(0).id);
    }

    @Test
    public void topIconsOpenSearchVipAndTheShortVideoHome() {
        IndexActivity index = HomeStartTest.index(HomeStartTest.splashToIndex());
        View top = one(index, HomeFragment.class).requireView();
        top.findViewById(R.id.cet_input).performClick();
        Intent search = started(index);
        assertEquals(SearchHomeActivity.class.getName(), search.getComponent().getClassName());
        top.findViewById(R.id.iv_vip_home).performClick();
        assertEquals(BuyActivity.class.getName(), started(index).getComponent().getClassName());
        top.findViewById(R.id.iv_douyin_home).performClick();
        Intent start = started(index);
        assertEquals(ShortVideoHomeActivity.class.getName(), start.getComponent().getClassName());
        // The started Intent is built into a real activity to check that the short-video home
        // hosts a TiktokFragment.
        ShortVideoHomeActivity home = Robolectric.buildActivity(ShortVideoHomeActivity.class, start).setup().get();
        one(home, TiktokFragment.class);
    }

    @Test
    public void aShowTabListsTheAppsOfAppHome() {
        // The config is changed after the launcher has loaded it but before IndexActivity is
        // built, so the home page reads the extra nav entry.
        Intent start = HomeStartTest.splashToIndex();
        MainMenusBean show = new MainMenusBean();
        show.name = "Show";
        show.code = "show";
        show.type = "13";
        MyApp.getConfig().normal_video_nav.add(show);
        IndexActivity index = HomeStartTest.index(start);
        RecyclerView apps = one(index, ShowFragment.class).requireView().findViewById(R.id.app_list);
        // The Show page's app list fills from the server's app home answer, which holds one entry.
        HomeStartTest.await(() -> apps.getAdapter().getItemCount() == 1);
    }

    @Test
    public void darkTabShowsThePaywallUnlessDarkVip() {
        // Each splashToIndex reloads the user, so the flag set on the server for this token is
        // only seen by the second start.
        assertNull(HomeStartTest.index(HomeStartTest.splashToIndex()).findViewById(R.id.rad_dark)); // a new user's flag is off
        server.testSetCuriosity(AppConfig.INSTANCE.getToken(), true);
        IndexActivity index = HomeStartTest.index(HomeStartTest.splashToIndex()); // the app started again
        index.findViewById(R.id.rad_dark).performClick();
        HomeStartTest.settle();
        View dark = one(index, HomeDarkFragment.class).requireView();
        // Without dark VIP the tips bar shows and its button opens the purchase screen; the dark
        // channel's feed still loads.
        assertEquals(View.VISIBLE, dark.findViewById(R.id.ll_darkopen_tips).getVisibility());
        dark.findViewById(R.id.tv_select_tags_sure).performClick();
        assertEquals(BuyActivity.class.getName(), started(index).getComponent().getClassName());
        channel(index, "dark");

        // Granting VIP on the server changes nothing in the app until the user is fetched again.
        server.testGrantVip(AppConfig.INSTANCE.getToken(), 30, "3");
        index.findViewById(R.id.rad_mine).performClick(); // the Mine tab loads the user again
        HomeStartTest.await(() -> "y".equals(MyApp.getUserInfo().is_dark_vip()));
        index.findViewById(R.id.rad_dark).performClick();
        // dark is the same fragment view found earlier; its tips bar hides once is_dark_vip is
        // "y".
        HomeStartTest.await(() -> dark.findViewById(R.id.ll_darkopen_tips).getVisibility() == View.GONE);
    }

    @Test
    public void movieLibraryTagsPickTheLongOrShortList() {
        IndexActivity index = HomeStartTest.index(HomeStartTest.splashToIndex());
        // The movie_library link starts LibraryVideoActivity, which is then built from that
        // Intent.
        DeepLinkRouter.INSTANCE.openUrl(index, "movie_library://");
        Intent start = started(index);
        LibraryVideoActivity library = Robolectric.buildActivity(LibraryVideoActivity.class, start).setup().get();
        RecyclerView positions = library.findViewById(R.id.rv_type_1);
        // Three position entries load, and the long-video list is shown first.
        HomeStartTest.await(() -> positions.getChildCount() == 3);
        assertNotNull(library.getSupportFragmentManager().findFragmentByTag("longVideoFragment"));
        // Choosing the second entry adds the short list, whose "Key2" argument map carries the
        // position every loaded video must match.
        positions.getChildAt(1).performClick();
        HomeStartTest.settle();
        Fragment shorts = library.getSupportFragmentManager().findFragmentByTag("shortVideoFragment");
        assertEquals("douyin", ((java.util.Map<?, ?>) shorts.requireArguments().getSerializable("Key2")).get("position"));
        RecyclerView list = shorts.requireView().findViewById(R.id.recyclerView);
        HomeStartTest.await(() -> list.getAdapter().getItemCount() > 0); // the library's short videos, not the favourites
        for (Object video : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) assertEquals("douyin", ((VideoItemBean) video).position);
        // Switching hides the long list rather than removing it.
        assertTrue(library.getSupportFragmentManager().findFragmentByTag("longVideoFragment").isHidden());
    }

    @Test
    public void movieHomeViewModelCallsAnswer() {
        // The default server gives way to one with a logged-in user, and the field is reassigned
        // so tearDown stops the new one.
        server.stop();
        server = ApiTestSupport.startServerAndLogIn();
        MovieHomeViewModel model = new MovieHomeViewModel();
        MainMenusBean tab = new MainMenusBean();
        tab.code = "recommend";
        // The four calls are fired without waiting; each posts to its own LiveData, and the wait
        // holds until all four have answered and the delete reports TRUE.
        model.movieHomeTags(tab, "normal");
        model.movieHomeUp(tab, "normal");
        model.appStore();
        model.movieDelFavorite("1");
        HomeStartTest.await(() -> model.getMMovieHomeResponse().getValue() != null && model.getMHomeTabMovieHomeUpBean().getValue() != null
                && model.getMSourceAppTabResponse().getValue() != null && Boolean.TRUE.equals(model.getMDeleteFavoriteState().getValue()));
        assertEquals(1, model.getMSourceAppTabResponse().getValue().items.size());
    }
}
