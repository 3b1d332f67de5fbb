/*
 * Drives the search screens under Robolectric against a local ApiServer that is started and logged
 * into before each test. The screens covered are the entry screen with hot words and history, the
 * six-tab result screen, favorite-comic and long-video lists hosted on their own, and the tag and
 * block detail pages. setUp also fetches system/info and stores it as the app config, whose
 * video_sort list sets the sort pages and chips. Results are read through the BaseQuickAdapter
 * found in a tab's first child fragment. Because answers arrive on other threads, every check
 * first polls the adapter data with the await helpers.
 */
package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haiwang.app1.R;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.solrifen.media.fiveonehl.bean.response.UpHomeBean;
import com.solrifen.media.fiveonehl.bean.response.VideoItemBean;
import com.solrifen.media.fiveonehl.bean.response.system.SystemInfoBean;
import com.solrifen.media.fiveonehl.core.BaseListFragment;
import com.solrifen.media.fiveonehl.net.ApiClient;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.ui.comics.ComicsDetailActivity;
import com.solrifen.media.fiveonehl.ui.search.ModuleDetailActivity;
import com.solrifen.media.fiveonehl.ui.search.ModuleTagDetailActivity;
import com.solrifen.media.fiveonehl.ui.search.SearchAct;
import com.solrifen.media.fiveonehl.ui.search.SearchResultAct;
import com.solrifen.media.fiveonehl.ui.search.SearchResultFragment;
import com.solrifen.media.fiveonehl.ui.search.child.CommonComicsListFragment;
import com.solrifen.media.fiveonehl.ui.search.child.CommonLongListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.Unit;
import lib.page.search.history.SearchHistory;

/** The search screens against the server stand-in: the entry, the six result tabs, the tag and block pages. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Started fresh in setUp and stopped in tearDown; one test also stops it itself to make a page
     * request fail.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiTestSupport.startServerAndLogIn();
        // A one-element array lets the callback store the answer. The error callback stores
        // nothing, so the wait below ends only once the config has arrived.
        SystemInfoBean[] config = {null};
        ApiClient.INSTANCE.request("system/info", SystemInfoBean.class, null, c -> {
            config[0] = c;
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE);
        ApiTestSupport.await(() -> config[0] != null);
        // Must happen before any screen is built, since the screens and the tests read video_sort
        // from this config.
        MyApp.Companion.setConfig(config[0]);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theSearchScreenRefusesAnEmptyKeywordKeepsTheHistoryAndClearsIt() {
        // SearchHistory is a shared singleton, so it is emptied first; the history section then
        // starts hidden and the later count of one holds.
        SearchHistory.INSTANCE.clear();
        ActivityController<SearchAct> controller = Robolectric.buildActivity(SearchAct.class).setup();
        SearchAct act = controller.get();
        RecyclerView hot = act.findViewById(R.id.search_hot_rec);
        ApiTestSupport.await(() -> hot.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, act.findViewById(R.id.search_hot).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.search_history).getVisibility());

        EditText input = act.findViewById(R.id.et_search);
        // Searching with an empty field must start no activity and save no history entry.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(act).getNextStartedActivity());
        assertTrue(SearchHistory.INSTANCE.all().isEmpty());

        input.setText("Video 1");
        act.findViewById(R.id.tvSearch).performClick();
        Intent result = shadowOf(act).getNextStartedActivity();
        assertEquals(SearchResultAct.class.getName(), result.getComponent().getClassName());
        assertEquals("Video 1", result.getStringExtra(SearchResultAct.KEY_WORDS));

        // History is checked only after a pause and resume, which is when the screen shows the
        // keyword it just saved.
        controller.pause().resume();
        RecyclerView history = act.findViewById(R.id.search_history_rec);
        assertEquals(View.VISIBLE, act.findViewById(R.id.search_history).getVisibility());
        assertEquals(1, history.getAdapter().getItemCount());
        act.findViewById(R.id.tv_clearhistory_search).performClick();
        assertEquals(View.GONE, act.findViewById(R.id.search_history).getVisibility());
        assertTrue(SearchHistory.INSTANCE.all().isEmpty());
    }

    @Test
    public void aHotWordOpensItsResults() {
        SearchAct act = Robolectric.buildActivity(SearchAct.class).setup().get();
        RecyclerView hot = act.findViewById(R.id.search_hot_rec);
        ApiTestSupport.await(() -> hot.getAdapter().getItemCount() > 0);
        // A RecyclerView has no child views until it is measured and laid out, so getChildAt(0)
        // needs this step.
        layout(hot);
        TextView first = (TextView) hot.getChildAt(0);
        first.performClick();
        Intent result = shadowOf(act).getNextStartedActivity();
        assertEquals(first.getText().toString(), result.getStringExtra(SearchResultAct.KEY_WORDS));
    }

    @Test
    public void aKeywordIsFoundInEachKind() {
        SearchResultAct act = openResults("o");
        List<BaseQuickAdapter<?, ?>> pages = firstPages(act);
        // Markers in tab order. The three video tabs are told apart by the position field in each
        // item's JSON, and comics, novels and posts by their title prefix. Every item in tab i
        // must contain kinds[i].
        String[] kinds = {"\"position\":\"normal\"", "\"position\":\"douyin\"", "\"position\":\"cartoon\"", "Comic ", "Novel ", "Post "};
        for (int i = 0; i < kinds.length; i++) {
            ((ViewPager) act.findViewById(R.id.vp_content)).setCurrentItem(i); // a tab loads when it is first shown
            BaseQuickAdapter<?, ?> page = pages.get(i);
            // Waits for the tab's first page before checking each of its items.
            ApiTestSupport.await(() -> !page.getData().isEmpty());
            for (Object item : page.getData()) assertTrue(JSON.toJSONString(item), JSON.toJSONString(item).contains(kinds[i]));
        }
    }

    @Test
    public void aKeywordFoundNowhereShowsTheEmptyView() {
        SearchResultAct act = openResults("nothing-like-this");
        List<BaseQuickAdapter<?, ?>> pages = firstPages(act);
        for (int i = 0; i < pages.size(); i++) {
            ((ViewPager) act.findViewById(R.id.vp_content)).setCurrentItem(i);
            BaseQuickAdapter<?, ?> page = pages.get(i);
            // the video lists (DataListFragment) hide the list for their empty layout; the others set an empty view
            ApiTestSupport.await(() -> page.hasEmptyView() || page.getRecyclerView().getVisibility() == View.GONE);
            // Whichever way the tab shows emptiness, its adapter must hold no rows.
            assertTrue(page.getData().isEmpty());
        }
    }

    @Test
    public void aNewKeywordReachesTheVideoAndComicsTabsNotOnScreen() {
        SearchResultAct act = openResults("o");
        List<BaseQuickAdapter<?, ?>> pages = firstPages(act);
        ViewPager tabs = act.findViewById(R.id.vp_content);
        // Shows tabs 0, 3 and 5 so that each loads its first page. The tab-0 and tab-3 adapters
        // are checked again after the new keyword, while they are off screen.
        for (int i : new int[]{0, 3, 5}) {
            tabs.setCurrentItem(i);
            HomeStartTest.await(() -> pages.get(i).getData().size() > 1); // laid out, and the load-more row with it
        }
        ((EditText) act.findViewById(R.id.et_search)).setText("2");
        // Keyword "2" must leave exactly one row in each checked tab, whose JSON contains a title
        // ending in " 2".
        act.findViewById(R.id.tvSearch).performClick();
        for (int i : new int[]{0, 3}) {
            tabs.setCurrentItem(i);
            HomeStartTest.await(() -> pages.get(i).getData().size() == 1 && JSON.toJSONString(pages.get(i).getData().get(0)).contains(" 2\""));
        }
    }

    @Test
    public void withNoSortOrdersTheTabsOpenWithoutPagesAndTakeANewKeyword() {
        // With an empty sort list, no tab builds a child page. firstPages is not called here,
        // since it takes child fragment 0 of each tab.
        MyApp.Companion.config().video_sort.clear();
        SearchResultAct act = openResults("o");
        ((EditText) act.findViewById(R.id.et_search)).setText("2");
        act.findViewById(R.id.tvSearch).performClick();
        // Lets the delayed keyword hand-off run, so that a tab with no pages still takes the
        // keyword without building any.
        HomeStartTest.settle(); // the tab on screen takes the keyword 500 ms later
        for (Fragment tab : act.getSupportFragmentManager().getFragments()) assertTrue(tab.getChildFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void aPostTabLoadsANewKeywordFromPageOneOnceAndLetsAFailedPageBeRetried() {
        // Adds posts "Post 5" to "Post 13" so that a search for "Post" fills more than a page: 12
        // rows from page one, then 13 after one load-more.
        for (int i = 5; i <= 13; i++) CommunityPostTest.call("post/create", String.class, Collections.singletonMap("title", "Post " + i));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultAct.class).putExtra(SearchResultAct.KEY_WORDS, "Post");
        ActivityController<SearchResultAct> controller = Robolectric.buildActivity(SearchResultAct.class, intent).setup();
        BaseQuickAdapter<?, ?> posts = firstPages(controller.get()).get(5);
        ((ViewPager) controller.get().findViewById(R.id.vp_content)).setCurrentItem(5);
        HomeStartTest.await(() -> posts.getData().size() == 12);
        BaseLoadMoreModule more = posts.getLoadMoreModule();
        // Asks for page 2, which brings the list from 12 to 13 rows.
        more.loadMoreToLoading();
        HomeStartTest.await(() -> posts.getData().size() == 13);
        ((EditText) controller.get().findViewById(R.id.et_search)).setText("o");
        controller.get().findViewById(R.id.tvSearch).performClick();
        // The new keyword must restart at page one and replace the 13 rows with 12, not append to
        // them.
        HomeStartTest.await(() -> posts.getData().size() == 12); // page 1 of the new keyword, in place of the list

        List<?> shown = posts.getData();
        controller.pause().resume(); // the keyword that setKeyword left for the next resume
        // Compared by identity: the resume must reload and set a new list object even when the row
        // count is the same.
        HomeStartTest.await(() -> posts.getData() != shown);
        more.loadMoreToLoading();
        HomeStartTest.await(() -> posts.getData().size() == 13);
        // A second resume with no new keyword must not reload, so the 13 rows from the load-more
        // are still there after settling.
        controller.pause().resume();
        HomeStartTest.settle();
        assertEquals(13, posts.getData().size());

        // With the server gone, the next page request fails, and the load-more row must end in
        // Fail, the state a tap can retry from.
        server.stop();
        more.loadMoreToLoading();
        HomeStartTest.await(() -> more.getLoadMoreStatus() == LoadMoreStatus.Fail);
    }

    @Test
    public void aComicChosenInAnEarlierEditIsChosenAgainByATapAndDeleted() {
        // Marks comic 1 as a favorite so the "favorite" list below holds exactly one row.
        CommunityPostTest.call("comics/doFavorite", String.class, Collections.singletonMap("id", "1"));
        CommonComicsListFragment list = CommonComicsListFragment.Companion.newInstance(new HashMap<>(), "favorite");
        CommunityTest.host(list);
        ApiTestSupport.await(() -> list.getAdapter().getData().size() == 1);
        // Chooses the row in one edit session, leaves edit mode, then taps it again in a new
        // session. The delete only empties the list if the row counts as chosen after the second
        // tap.
        list.setIsEdit(true);
        list.onItemClick(list.getAdapter(), list.rv_content, 0);
        list.setIsEdit(false);
        list.setIsEdit(true);
        list.onItemClick(list.getAdapter(), list.rv_content, 0);
        list.deleteFavorite();
        ApiTestSupport.await(() -> list.getAdapter().getData().isEmpty());
    }

    @Test
    public void aLongListMadeWithoutParametersShowsItsVideos() {
        // Null parameters must still load the default list: 8 rows, with "Video 1" first.
        CommonLongListFragment list = CommonLongListFragment.Companion.newInstance(null);
        CommunityTest.host(list);
        ApiTestSupport.await(() -> list.getAdapter().getData().size() == 8);
        layout(list.rv_content);
        assertEquals("Video 1", ((TextView) list.rv_content.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void followingAnUploaderInALongListPassesOverARowWithoutOne() {
        // Both flags are set to "y" so that the rows show their uploader and its follow button.
        HashMap<String, String> params = new HashMap<>();
        params.put("show_video_user", "y");
        params.put("style9", "y");
        CommonLongListFragment list = CommonLongListFragment.Companion.newInstance(params);
        CommunityTest.host(list);
        ApiTestSupport.await(() -> list.getAdapter().getData().size() == 8);
        VideoItemBean ad = new VideoItemBean();
        ad.isAd = true; // an ad row has no uploader
        // Appends an ad row, which has no uploader, after the 8 loaded rows. Following from the
        // first row must then go through despite that row.
        list.getAdapter().addData(ad);
        layout(list.rv_content);
        list.rv_content.getChildAt(0).findViewById(R.id.tv_postuser_follow).performClick();
        // The condition calls user/home again on every poll until uploader 9001 reads as followed.
        ApiTestSupport.await(() -> "y".equals(CommunityPostTest.call("user/home", UpHomeBean.class, Collections.singletonMap("id", "9001")).is_follow));
    }

    @Test
    public void aClickOnAResultReportsTheSearchAndOpensTheItem() {
        // "Comic 2" matches a single comic in tab 3. Tapping it must both report the click to the
        // server and start ComicsDetailActivity.
        SearchResultAct act = openResults("Comic 2");
        BaseQuickAdapter<?, ?> comics = firstPages(act).get(3);
        ApiTestSupport.await(() -> comics.getData().size() == 1);
        RecyclerView list = comics.getRecyclerView();
        layout(list);
        list.getChildAt(0).performClick();
        ApiTestSupport.await(() -> clicks("comics", "2") == 91);
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(ComicsDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void aTagPageListsTheVideosOfTheTag() {
        // Opens the page of tag 1. Its title must become "Tag 1" and every listed video must
        // mention that tag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleDetailActivity.class).putExtra("id", "1").putExtra("type", "tag");
        ModuleDetailActivity act = Robolectric.buildActivity(ModuleDetailActivity.class, intent).setup().get();
        TextView title = act.findViewById(R.id.tv_title);
        ApiTestSupport.await(() -> "Tag 1".contentEquals(title.getText()));
        BaseQuickAdapter<?, ?> list = adapterIn(act.getSupportFragmentManager().findFragmentById(R.id.fl_container).requireView());
        ApiTestSupport.await(() -> !list.getData().isEmpty());
        for (Object item : list.getData()) assertTrue(JSON.toJSONString(item).contains("Tag 1"));
        RecyclerView chips = act.findViewById(R.id.rv_type);
        // One sort chip for each entry of the config's video_sort.
        assertEquals(MyApp.Companion.config().video_sort.size(), chips.getAdapter().getItemCount());
    }

    @Test
    public void moreOfAShortBlockListsItsShortVideos() {
        // Opens the "more" page of block 3 in the short-video layout. It must list exactly 3
        // items, each with the douyin position.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleTagDetailActivity.class).putExtra("id", "3").putExtra("position", "douyin");
        ModuleTagDetailActivity act = Robolectric.buildActivity(ModuleTagDetailActivity.class, intent).setup().get();
        BaseQuickAdapter<?, ?> list = adapterIn(act.getSupportFragmentManager().findFragmentById(R.id.fl_container).requireView());
        ApiTestSupport.await(() -> !list.getData().isEmpty());
        assertEquals(3, list.getData().size());
        for (Object item : list.getData()) assertTrue(JSON.toJSONString(item).contains("\"position\":\"douyin\""));
    }

    @Test
    public void moreOfTheLatestBlockListsEachVideoOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleTagDetailActivity.class).putExtra("id", "1").putExtra("position", "normal");
        ModuleTagDetailActivity act = Robolectric.buildActivity(ModuleTagDetailActivity.class, intent).setup().get();
        BaseListFragment<?> list = (BaseListFragment<?>) act.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // Waits for the block's three videos, then settles so that any later page response would
        // also have arrived.
        HomeStartTest.await(() -> list.getAdapter().getData().size() == 3);
        HomeStartTest.settle();
        assertEquals(1, list.getCurrentPage()); // a first page that does not fill the list asks for no page 2, which a late page 1 would join
        // Ids in order 3, 2, 1 with no repeats show that no page was added twice.
        assertEquals("[3, 2, 1]", list.getAdapter().getData().stream().map(v -> ((VideoItemBean) v).id).collect(Collectors.toList()).toString());
    }

    /**
     * Reads the "click" field from kind/detail for one id. The -1 start value keeps the wait going
     * until an answer comes; an error stores nothing.
     */
    private static int clicks(String kind, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        int[] clicks = {-1};
        ApiClient.INSTANCE.request(kind + "/detail", com.alibaba.fastjson.JSONObject.class, params, o -> {
            clicks[0] = o.getIntValue("click");
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE);
        ApiTestSupport.await(() -> clicks[0] >= 0);
        return clicks[0];
    }

    /**
     * Builds and fully sets up SearchResultAct with the keyword passed as its KEY_WORDS extra.
     */
    private SearchResultAct openResults(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultAct.class).putExtra(SearchResultAct.KEY_WORDS, key);
        return Robolectric.buildActivity(SearchResultAct.class, intent).setup().get();
    }

    /** The first sort page of each of the six tabs, in tab order. */
    private static List<BaseQuickAdapter<?, ?>> firstPages(SearchResultAct act) {
        // Keeps only SearchResultFragment tabs and takes the adapter from each one's first child
        // fragment. It needs every tab to have a child page already, and fails unless exactly six
        // are found.
        List<BaseQuickAdapter<?, ?>> pages = new ArrayList<>();
        for (Fragment tab : act.getSupportFragmentManager().getFragments()) {
            if (!(tab instanceof SearchResultFragment)) continue;
            pages.add(adapterIn(tab.getChildFragmentManager().getFragments().get(0).requireView()));
        }
        assertEquals(6, pages.size());
        return pages;
    }

    /**
     * Searches depth first and returns the first RecyclerView whose adapter is a BaseQuickAdapter,
     * or null if the subtree has none.
     */
    private static BaseQuickAdapter<?, ?> adapterIn(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof BaseQuickAdapter) {
            return (BaseQuickAdapter<?, ?>) ((RecyclerView) view).getAdapter();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BaseQuickAdapter<?, ?> found = adapterIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Measures at exactly 1080 wide and at most 1920 high, then lays out at the measured height,
     * so rows that fit get child views.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }
}
