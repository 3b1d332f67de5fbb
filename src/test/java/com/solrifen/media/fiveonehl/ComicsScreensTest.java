/*
 * Exercises the comic detail screen, its chapter dialog and reader, the ranking tabs, and the list
 * fragment in its favourite, history and search modes. Each test uses a logged-in local ApiServer
 * and an empty UserInfoBean. Screens start from a bare FragmentActivity; Robolectric records each
 * started intent, and the test builds the next activity from it. openDetail and text are package
 * helpers that ComicsReaderTest also uses. call seeds server state through ApiClient before a list
 * is shown, and every asynchronous step ends in ApiTestSupport.await.
 */
package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haiwang.app1.R;
import com.solrifen.media.fiveonehl.bean.response.comicsinfo.Chapter;
import com.solrifen.media.fiveonehl.bean.response.comicsinfo.ComicsItemBean;
import com.solrifen.media.fiveonehl.bean.response.UserInfoBean;
import com.solrifen.media.fiveonehl.net.ApiClient;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.ui.comics.ComicsChapterViewActivity;
import com.solrifen.media.fiveonehl.ui.comics.ComicsDetailActivity;
import com.solrifen.media.fiveonehl.ui.comics.ComicsPublishListFragment;
import com.solrifen.media.fiveonehl.ui.comics.ComicsRankActivity;
import com.solrifen.media.fiveonehl.ui.search.child.CommonComicsListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

/** The comic detail screen, its chapter list, the hot lists and the comic lists, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ComicsScreensTest {

    private ApiServer server;
    private FragmentActivity host;

    @Before
    public void setUp() {
        server = ApiTestSupport.startServerAndLogIn();
        MyApp.setUserInfo(new UserInfoBean());
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Starts the detail from the given activity and waits until its name is filled in, so callers
     * get a screen whose comic has loaded.
     */
    static ComicsDetailActivity openDetail(FragmentActivity from, String id) {
        ComicsDetailActivity.Companion.start(from, id);
        ComicsDetailActivity detail = Robolectric.buildActivity(ComicsDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ApiTestSupport.await(() -> !text(detail, R.id.tv_comicsdetail_name).isEmpty());
        return detail;
    }

    /**
     * Reads a view's text by id; the view must be a TextView or the cast fails.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sends a raw ApiClient request with one "id" parameter and blocks until it succeeds. The
     * error callback does nothing, so a failed request leaves done false and the await is never
     * met.
     */
    private void call(String path, String id) {
        boolean[] done = {false};
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        ApiClient.INSTANCE.request(path, String.class, params, s -> {
            done[0] = true;
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE);
        ApiTestSupport.await(() -> done[0]);
    }

    /**
     * Adds the fragment to the host's content view with commitNow, so its views exist when this
     * returns.
     */
    private <T extends androidx.fragment.app.Fragment> T show(T fragment) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void detailShowsTheComicAndTogglesLikeAndFavourite() {
        ComicsDetailActivity detail = openDetail(host, "1");
        assertEquals("Comic 1", text(detail, R.id.tv_comicsdetail_name));
        // Comic 1 has 12 chapters: the hint names the latest one, and the chapter strip lists all
        // 12.
        assertTrue(text(detail, R.id.tv_hint).contains("更新至12章"));
        assertEquals(12, ((RecyclerView) detail.findViewById(R.id.tv_chapter_rec)).getAdapter().getItemCount());
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.vp_comicsdetail)).getAdapter().getCount());

        TextView love = detail.findViewById(R.id.tv_love);
        love.performClick();
        ApiTestSupport.await(love::isSelected);
        // Toggling like and then favourite selects each view and raises its count, to 4 and 3.
        assertEquals("4", love.getText().toString());
        TextView collect = detail.findViewById(R.id.tv_collect);
        collect.performClick();
        ApiTestSupport.await(collect::isSelected);
        assertEquals("3", collect.getText().toString());
    }

    @Test
    public void aDetailKeepsItsOwnComicWhenTheUserComesBackFromAnother() {
        ComicsDetailActivity.Companion.start(host, "1");
        ActivityController<ComicsDetailActivity> first = Robolectric.buildActivity(ComicsDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ApiTestSupport.await(() -> text(first.get(), R.id.tv_comicsdetail_name).equals("Comic 1"));
        // Comic 2 is opened on top of the first detail. Once the first is paused and resumed and
        // its reload has finished, it must still show Comic 1.
        assertEquals("Comic 2", text(openDetail(first.get(), "2"), R.id.tv_comicsdetail_name));
        first.pause().resume();
        ApiTestSupport.await(() -> !first.get().viewModelInstance().getLoading().getValue().isLoading());
        assertEquals("Comic 1", text(first.get(), R.id.tv_comicsdetail_name));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void chapterListSortsByNumberAndTheReaderStepsByNumber() {
        ComicsDetailActivity detail = openDetail(host, "1");
        detail.findViewById(R.id.tv_episode_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        BaseQuickAdapter<Chapter, ?> chapters = (BaseQuickAdapter<Chapter, ?>) ((RecyclerView) dialog.findViewById(R.id.rv_chapter)).getAdapter();

        dialog.findViewById(R.id.tv_reverse_order).performClick();
        // Sorting is by chapter number. Reversed, 12 comes before 11, 10 and 9. Forward order puts
        // the 10th chapter at index 9, after the 9th, where comparing the labels as text would put
        // it right after the 1st.
        assertEquals("[第12章, 第11章, 第10章, 第9章]", indexes(chapters.getData()).subList(0, 4).toString());
        dialog.findViewById(R.id.tv_forward_order).performClick();
        assertEquals("[第1章, 第2章, 第3章]", indexes(chapters.getData()).subList(0, 3).toString());
        assertEquals("第10章", chapters.getData().get(9).index);

        // The comic's own list now stands in reverse order; the reader still steps by number.
        ApiTestSupport.waitOutClickThrottle();
        // Reversing again after the throttle makes the rows read 12, 11, 10…, so position 2 is
        // chapter 10.
        dialog.findViewById(R.id.tv_reverse_order).performClick();
        chapters.getOnItemClickListener().onItemClick(chapters, dialog.findViewById(R.id.rv_chapter), 2);
        Intent read = shadowOf(detail).getNextStartedActivity();
        ComicsChapterViewActivity reader = Robolectric.buildActivity(ComicsChapterViewActivity.class, read).setup().get();
        ApiTestSupport.await(() -> text(reader, R.id.tv_chapter_name).equals("Chapter 10"));
        // Next from chapter 10 opens chapter 11, the next number, not the next row of the reversed
        // list, which would be chapter 9.
        reader.findViewById(R.id.tv_next_chapter).performClick();
        ApiTestSupport.await(() -> text(reader, R.id.tv_chapter_name).equals("Chapter 11"));
    }

    /**
     * Collects each chapter's index label in list order.
     */
    private static List<String> indexes(List<Chapter> chapters) {
        List<String> l = new ArrayList<>();
        for (Chapter c : chapters) l.add(c.index);
        return l;
    }

    @Test
    public void hotListsShowTabsAndOpenTheDetail() {
        ComicsRankActivity.start(host);
        ComicsRankActivity rank = Robolectric.buildActivity(ComicsRankActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ViewPager pager = rank.findViewById(R.id.vp_content);
        // The pager has no adapter until the tabs load, hence the null check before counting its 2
        // pages.
        ApiTestSupport.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        ComicsPublishListFragment first = (ComicsPublishListFragment) rank.getSupportFragmentManager().getFragments().get(0);
        ApiTestSupport.await(() -> first.getAdapter().getData().size() == 3);

        // Clicking the first row starts the detail and stores that comic's id in the detail's
        // companion, which is checked against the row.
        first.onItemClick(first.getAdapter(), first.rv_content, 0);
        Intent next = shadowOf(rank).getNextStartedActivity();
        assertEquals(ComicsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(first.getAdapter().getData().get(0).id, ComicsDetailActivity.Companion.getIdComics());
    }

    @Test
    public void favouritesAreChosenInEditModeAndDeleted() {
        // Two favourites are created on the server first, so the favourite list has rows to choose
        // from.
        call("comics/doFavorite", "1");
        call("comics/doFavorite", "2");
        CommonComicsListFragment list = show(CommonComicsListFragment.Companion.newInstance(new HashMap<>(), "favorite"));
        ApiTestSupport.await(() -> list.getAdapter().getData().size() == 2);

        // In edit mode a click marks the row isSelect; deleteFavorite then removes the marked row,
        // and the other favourite remains.
        list.setIsEdit(true);
        ComicsItemBean chosen = list.getAdapter().getData().get(0);
        list.onItemClick(list.getAdapter(), list.rv_content, 0);
        assertTrue(chosen.isSelect);
        list.deleteFavorite();
        ApiTestSupport.await(() -> list.getAdapter().getData().size() == 1);
        assertTrue(!list.getAdapter().getData().get(0).id.equals(chosen.id));
    }

    @Test
    public void historyListsReadComicsAndClears() {
        // A history entry posted under id "201" shows up as comic "2" in the history list.
        call("comics/doHistory", "201");
        CommonComicsListFragment list = show(CommonComicsListFragment.Companion.newInstance(new HashMap<>(), "history"));
        ApiTestSupport.await(() -> list.getAdapter().getData().size() == 1);
        assertEquals("2", list.getAdapter().getData().get(0).id);

        // removeHistory must leave the list empty.
        list.removeHistory();
        ApiTestSupport.await(() -> list.getAdapter().getData().isEmpty());
    }

    @Test
    public void searchListFiltersByKeywordAndOpensTheDetail() {
        HashMap<String, String> map = new HashMap<>();
        // The keyword filter leaves one row, comic "2", whose click opens its detail.
        map.put("keywords", "Comic 2");
        CommonComicsListFragment list = show(CommonComicsListFragment.Companion.newInstance(map, "list"));
        ApiTestSupport.await(() -> list.getAdapter().getData().size() == 1);

        list.onItemClick(list.getAdapter(), list.rv_content, 0);
        assertEquals(ComicsDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", ComicsDetailActivity.Companion.getIdComics());
    }
}
