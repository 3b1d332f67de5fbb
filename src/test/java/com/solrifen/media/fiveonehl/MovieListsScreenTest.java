/*
 * Drives the uploader pages, the hot lists and VideoFragment's lists in Robolectric against an
 * ApiServer that is started and logged in before each test and stopped after it. Each test opens a
 * screen the way the app does: through a companion start call, a DeepLinkRouter URL, or a fragment
 * committed into a bare FragmentActivity host. It then polls with HomeStartTest.await until the
 * server's rows reach the adapters, and only then asserts. Activities launched from the host are
 * read back from its shadow's started intents and built for real by opened. A second tap on the
 * same view goes through later, so the click throttle does not swallow it.
 */
package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.haiwang.app1.R;
import com.solrifen.media.fiveonehl.bean.response.UserInfoBean;
import com.solrifen.media.fiveonehl.bean.response.VideoItemBean;
import com.solrifen.media.fiveonehl.net.ApiClient;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.bean.response.PostListBean;
import com.solrifen.media.fiveonehl.ui.index.ViewPagerAdapter;
import com.solrifen.media.fiveonehl.ui.movie.CartoonRankActivity;
import com.solrifen.media.fiveonehl.ui.movie.MovieDetailsActivity;
import com.solrifen.media.fiveonehl.ui.movie.UpActivity;
import com.solrifen.media.fiveonehl.ui.movie.UpHomeActivity;
import com.solrifen.media.fiveonehl.ui.movie.UpHomeFragment;
import com.solrifen.media.fiveonehl.ui.movie.UpListFragment;
import com.solrifen.media.fiveonehl.ui.movie.VideoFragment;
import com.solrifen.media.fiveonehl.ui.movie.VideoRankActivity;
import com.solrifen.media.fiveonehl.ui.player.OtherShortVideoActivity;
import com.solrifen.media.fiveonehl.ui.search.child.NewPostListFragment;
import com.solrifen.media.fiveonehl.ui.player.ShortVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.tools.DeepLinkRouter;
import kotlin.Unit;

/** The uploader pages, the hot lists and VideoFragment's lists, opened as the app opens them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MovieListsScreenTest {

    /**
     * A new server for every test: setUp starts it and logs in, and tearDown stops it, so no test
     * sees state that another test left behind.
     */
    private ApiServer server;
    /**
     * Bare activity that launches screens and hosts fragments committed into android.R.id.content;
     * started() reads the intents it fires.
     */
    private FragmentActivity host;

    @Before
    public void setUp() {
        server = ApiTestSupport.startServerAndLogIn();
        // Gives MyApp a current user before any screen opens; the bean is new, so each of its
        // fields holds its default.
        MyApp.setUserInfo(new UserInfoBean());
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls until the host has started an activity, checks that its component is type, and returns
     * the intent. getNextStartedActivity takes each intent off the shadow's queue, so successive
     * calls see successive starts in order.
     */
    private Intent started(Class<?> type) {
        // One-element array, because the lambda cannot assign a local variable.
        Intent[] next = {null};
        HomeStartTest.await(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private <T extends Activity> T opened(Class<T> type) {
        // Builds the screen from the very intent that was started, so it gets the same extras, and
        // runs it through setup to resumed.
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** The first fragment of the type in fm, once it is there. */
    private static <T> T fragment(FragmentManager fm, Class<T> type) {
        Object[] found = {null};
        HomeStartTest.await(() -> {
            // The null check keeps the first match, even if a later poll lists more fragments of
            // the type.
            for (Fragment f : fm.getFragments()) if (found[0] == null && type.isInstance(f)) found[0] = f;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /**
     * Waits for exactly size rows, so size must equal what the server returns; a page of any other
     * size keeps the wait going.
     */
    private static VideoFragment loaded(FragmentManager fm, int size) {
        VideoFragment list = fragment(fm, VideoFragment.class);
        HomeStartTest.await(() -> list.getMAdapter().getData().size() == size);
        return list;
    }

    /** The app's clicks ignore a second tap on a view within 600 ms. */
    private static void later() {
        // Advancing the looper 700 ms runs the pending posts and moves the clock past that window
        // before ApiTestSupport's own wait.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        ApiTestSupport.waitOutClickThrottle();
    }

    private static String text(Activity activity, int id) {
        // Casts without a check, so an id that is not a TextView throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anUploadersPageShowsHisMenusFollowsAndCopiesHisId() {
        // Opens uploader 9001; the video rows and the posts checked below are expected to belong
        // to that id.
        UpHomeActivity.Companion.start(host, "9001");
        UpHomeActivity page = opened(UpHomeActivity.class);
        ViewPager menus = page.findViewById(R.id.vp_content);
        HomeStartTest.await(() -> menus.getAdapter() != null);
        assertEquals("Uploader 1", text(page, R.id.tv_nick_name));
        // Two menus: the video page at 0 and the posts page at 1.
        assertEquals(2, menus.getAdapter().getCount());
        UpHomeFragment videos = fragment(page.getSupportFragmentManager(), UpHomeFragment.class);
        // The video list sits in UpHomeFragment's child manager, not in the activity's, so it is
        // searched there.
        VideoFragment list = loaded(videos.getChildFragmentManager(), 4);
        for (VideoItemBean item : list.getMAdapter().getData()) assertEquals("9001", item.video_user.id);
        // Selecting page 1 makes the pager create the posts page; until then getFragment(1)
        // returns null and the wait keeps polling.
        menus.setCurrentItem(1);
        HomeStartTest.await(() -> {
            Fragment postsPage = ((ViewPagerAdapter) menus.getAdapter()).getFragment(1);
            if (postsPage == null) return false;
            List<String> ids = new ArrayList<>();
            for (Fragment f : postsPage.getChildFragmentManager().getFragments())
                if (f instanceof NewPostListFragment) for (PostListBean post : ((NewPostListFragment) f).getAdapter().getData()) ids.add(post.id);
            // Passes only when ids 1 and 3 are listed and 2 and 4 are not, across every
            // NewPostListFragment on that page.
            return ids.contains("1") && ids.contains("3") && !ids.contains("2") && !ids.contains("4");
        });

        // Follow is shown by the selected state: the first tap sets it, the second clears it, and
        // later() sits between them so the second tap is not dropped.
        View follow = page.findViewById(R.id.tv_follow);
        assertFalse(follow.isSelected());
        follow.performClick();
        HomeStartTest.await(follow::isSelected);
        later();
        follow.performClick();
        HomeStartTest.await(() -> !follow.isSelected());

        // Tapping the id row copies the id; the shown text may carry more than the id, so the
        // check uses endsWith rather than equals.
        page.findViewById(R.id.tv_tk_ll).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(text(page, R.id.tv_tiktok_id).endsWith(clipboard.getPrimaryClip().getItemAt(0).getText().toString()));
    }

    @Test
    public void theUploaderListSearchesFollowsAndShowsTheFollowedOnes() {
        // The deep link opens UpActivity with two pages, the full list and the followed list.
        DeepLinkRouter.INSTANCE.openUrl(host, "userUpPage://");
        UpActivity ups = opened(UpActivity.class);
        ViewPager pages = ups.findViewById(R.id.vp_content);
        HomeStartTest.await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        UpListFragment all = fragment(ups.getSupportFragmentManager(), UpListFragment.class);
        HomeStartTest.await(() -> all.getAdapter().getData().size() == 2);

        ((TextView) ups.findViewById(R.id.tv_search_txt)).setText("Uploader 2");
        ups.findViewById(R.id.tv_up_search).performClick();
        HomeStartTest.await(() -> all.getAdapter().getData().size() == 1);
        assertEquals("9002", all.getAdapter().getData().get(0).user_id);

        RecyclerView rows = all.rv_content;
        // The rows are never laid out on screen, so measure and layout them by hand; without this
        // findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        TextView follow = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_postuser_follow);
        follow.performClick();
        // Checked at once, without await: the button turns selected before the server answers.
        assertTrue(follow.isSelected());
        later(); // the follow reaches the server before the followed list is asked for

        // After this tap the pager shows only the followed list, so its count drops from 2 to 1.
        ups.findViewById(R.id.tv_follow_up).performClick();
        HomeStartTest.await(() -> pages.getAdapter().getCount() == 1);
        UpListFragment followed = fragment(ups.getSupportFragmentManager(), UpListFragment.class);
        // fragment() returns the first UpListFragment, so a new instance here shows the earlier
        // list was replaced.
        assertTrue(followed != all);
        HomeStartTest.await(() -> followed.getAdapter().getData().size() == 1);
        assertEquals("9002", followed.getAdapter().getData().get(0).user_id);
        // Calls the row click directly; the view argument is only a placeholder.
        followed.onItemClick(followed.getAdapter(), rows, 0);
        assertEquals(UpHomeActivity.class.getName(), shadowOf(ups).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUploaderListMadeWithoutAFilterStillLoads() {
        // A null filter must still load both uploaders.
        UpListFragment all = UpListFragment.Companion.newInstance(null, "all");
        // commitNow creates the fragment's view before the wait starts polling its adapter.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, all).commitNow();
        HomeStartTest.await(() -> all.getAdapter().getData().size() == 2);
    }

    @Test
    public void theVideoHotListShowsItsLongAndShortRanks() {
        // The video hot list has two tabs; the first holds 3 rows, with id 3 on top.
        DeepLinkRouter.INSTANCE.openUrl(host, "movie_hot://");
        VideoRankActivity rank = opened(VideoRankActivity.class);
        ViewPager pages = rank.findViewById(R.id.vp_content);
        HomeStartTest.await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        VideoFragment hot = loaded(rank.getSupportFragmentManager(), 3);
        assertEquals("3", hot.getMAdapter().getData().get(0).id);

        // The short tab is selected immediately, and its list is a new VideoFragment whose rows
        // all carry the same position value.
        rank.findViewById(R.id.tv_short_rank).performClick();
        assertTrue(rank.findViewById(R.id.tv_short_rank).isSelected());
        VideoFragment shortList = fragment(rank.getSupportFragmentManager(), VideoFragment.class);
        assertTrue(shortList != hot);
        HomeStartTest.await(() -> shortList.getMAdapter().getData().size() == 3);
        for (VideoItemBean item : shortList.getMAdapter().getData()) assertEquals("douyin", item.position);
    }

    @Test
    public void theCartoonHotListOpensTheCartoonsDetails() {
        // The cartoon hot list's first row opens MovieDetailsActivity with that row's id as the id
        // extra.
        DeepLinkRouter.INSTANCE.openUrl(host, "cartoon_hot://");
        CartoonRankActivity rank = opened(CartoonRankActivity.class);
        VideoFragment hot = loaded(rank.getSupportFragmentManager(), 2);
        hot.onItemClick(hot.getMAdapter(), hot.requireView(), 0);
        Intent detail = shadowOf(rank).getNextStartedActivity();
        assertEquals(MovieDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(hot.getMAdapter().getData().get(0).id, detail.getStringExtra("id"));
        assertEquals("cartoon", hot.getMAdapter().getData().get(0).position);
    }

    /**
     * Commits a new VideoFragment into the host's content view right away; later calls add further
     * fragments to the same container.
     */
    private VideoFragment show(HashMap<String, String> filter, int layoutType, int gridCount) {
        VideoFragment list = VideoFragment.Companion.newInstance(filter, layoutType, gridCount);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        return list;
    }

    @Test
    public void aVideoListRefreshesLoadsMoreAndOpensEachRowByItsKind() {
        // With a page size of 3 the list grows 3, then 6, then 8, because the last page holds only
        // 2 rows. Refresh then goes back to the first 3.
        VideoFragment list = VideoFragment.Companion.newInstance(new HashMap<>(), VideoFragment.TYPE_SEARCH, 2);
        list.setPagerSize(3);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        HomeStartTest.await(() -> list.getMAdapter().getData().size() == 3);
        list.onLoadMore(list.getBinding().refreshLayout);
        HomeStartTest.await(() -> list.getMAdapter().getData().size() == 6);
        list.onLoadMore(list.getBinding().refreshLayout);
        HomeStartTest.await(() -> list.getMAdapter().getData().size() == 8);
        list.onRefresh(list.getBinding().refreshLayout);
        HomeStartTest.await(() -> list.getMAdapter().getData().size() == 3);

        // A plain row opens MovieDetailsActivity, a row from a list with a position filter opens
        // ShortVideoActivity, and a TYPE_UP_HOME row opens OtherShortVideoActivity.
        list.onItemClick(list.getMAdapter(), list.requireView(), 0);
        assertEquals(MovieDetailsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        HashMap<String, String> shorts = new HashMap<>();
        shorts.put("position", "douyin");
        VideoFragment shortList = show(shorts, VideoFragment.TYPE_SEARCH, 3);
        HomeStartTest.await(() -> shortList.getMAdapter().getData().size() == 3);
        shortList.onItemClick(shortList.getMAdapter(), shortList.requireView(), 0);
        assertEquals(ShortVideoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Gets its own copy of the filter, so it does not share the map with shortList.
        VideoFragment upList = show(new HashMap<>(shorts), VideoFragment.TYPE_UP_HOME, 3);
        HomeStartTest.await(() -> upList.getMAdapter().getData().size() == 3);
        upList.onItemClick(upList.getMAdapter(), upList.requireView(), 1);
        // OtherShortVideoActivity gets the id of the tapped row, position 1, under "Key" in the
        // "bundle" extra.
        assertEquals(upList.getMAdapter().getData().get(1).id, started(OtherShortVideoActivity.class).getBundleExtra("bundle").getString("Key"));
    }

    /**
     * Records id as watched through movie/doHistory and blocks until the request succeeds. The
     * error callback does nothing, so after a failure done stays false and the await cannot
     * succeed.
     */
    private static void watched(String id) {
        boolean[] done = {false};
        HashMap<String, String> seen = new HashMap<>();
        seen.put("id", id);
        // The callbacks are Kotlin functions, so they must return Unit.INSTANCE.
        ApiClient.INSTANCE.request("movie/doHistory", String.class, seen, s -> {
            done[0] = true;
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE);
        HomeStartTest.await(() -> done[0]);
    }

    /**
     * A history list with nothing watched; this fragment shows an empty list by hiding
     * recyclerView, so that is what the wait checks.
     */
    private VideoFragment emptyHistory() {
        VideoFragment history = show(new HashMap<>(), VideoFragment.TYPE_HISTORY, 2);
        HomeStartTest.await(() -> history.getBinding().recyclerView.getVisibility() == View.GONE);
        return history;
    }

    @Test
    public void theHistoryListShowsWatchedVideosAndIsCleared() {
        watched("3");
        VideoFragment history = show(new HashMap<>(), VideoFragment.TYPE_HISTORY, 2);
        HomeStartTest.await(() -> history.getMAdapter().getData().size() == 1);
        assertEquals("3", history.getMAdapter().getData().get(0).id);

        // Clearing the "normal" history empties the adapter and shows the not-data view.
        history.removeHistory("normal");
        HomeStartTest.await(() -> history.getMAdapter().getData().isEmpty());
        assertEquals(View.VISIBLE, history.getNotDataView().getVisibility());
    }

    @Test
    public void anEmptyListComingBackFromTheBackStackShowsItsEmptyViewAgain() {
        VideoFragment history = emptyHistory();
        FragmentManager fm = host.getSupportFragmentManager();
        // The replace is put on the back stack, which destroys the history's view; popping it
        // creates a new binding. The empty view must then hang under the new parentView.
        fm.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        fm.executePendingTransactions();
        fm.popBackStackImmediate();
        assertEquals(history.getBinding().parentView, history.getNotDataView().getParent());
    }

    @Test
    public void anEmptyListThatARefreshFillsLoadsMoreAgain() {
        VideoFragment history = emptyHistory();
        watched("3");
        // The refresh picks up the newly watched video (1 row) and must switch auto load-more back
        // on.
        history.onRefresh(history.getBinding().refreshLayout);
        HomeStartTest.await(() -> history.getMAdapter().getData().size() == 1);
        assertTrue(history.getBinding().refreshLayout.autoLoadMore());
    }
}
