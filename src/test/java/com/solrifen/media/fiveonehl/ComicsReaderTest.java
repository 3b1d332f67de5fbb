/*
 * Opens comic chapters in ComicsChapterViewActivity the way a user does, from the detail screen's
 * start-reading button. Each test has a logged-in session on a local ApiServer and an empty
 * UserInfoBean in MyApp. Page counts come from the adapter of the chapter's image list, and every
 * asynchronous step is followed by ApiTestSupport.await. The locked-chapter test changes the
 * balance on the server and then reloads the user so the screen sees it. The picture-check test
 * makes the server demand a code before the chapter loads.
 */
package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.haiwang.app1.R;
import com.solrifen.media.fiveonehl.bean.response.UserInfoBean;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.ui.comics.ComicsChapterViewActivity;
import com.solrifen.media.fiveonehl.ui.comics.ComicsDetailActivity;
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel;
import com.solrifen.media.fiveonehl.ui.wallet.RechargeActivity;
import com.solrifen.media.fiveonehl.view.MarqueeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reading comic chapters: pages, previous and next, auto page, buying a locked chapter and the picture check. */
@RunWith(RobolectricTestRunner.class)
public class ComicsReaderTest {

    private ApiServer server;
    private FragmentActivity host;

    @Before
    public void setUp() {
        server = ApiTestSupport.startServerAndLogIn();
        MyApp.setUserInfo(new UserInfoBean());
        // A bare FragmentActivity is the screen that launches the detail.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the comic's detail and taps "start reading". */
    private ComicsChapterViewActivity startReading(String comicId) {
        ComicsDetailActivity detail = ComicsScreensTest.openDetail(host, comicId);
        detail.findViewById(R.id.ll_comicsdetailbottom_startview).performClick();
        // Robolectric only records started intents, so the reader is built from the intent the
        // detail recorded when start was tapped.
        return Robolectric.buildActivity(ComicsChapterViewActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    private static int pages(ComicsChapterViewActivity reader) {
        // Counts the pages loaded into the chapter's image list through its adapter.
        return ((MarqueeRecyclerView) reader.findViewById(R.id.rv_comicschapter_imgs)).getAdapter().getItemCount();
    }

    @Test
    public void readerShowsPagesStepsThroughChaptersAndPagesAutomatically() {
        ComicsChapterViewActivity reader = startReading("1");
        ApiTestSupport.await(() -> pages(reader) == 2);
        assertEquals("Chapter 1", ComicsScreensTest.text(reader, R.id.tv_chapter_name));
        // Previous is tapped on the first chapter before next, and the name must still end up on
        // Chapter 2.
        reader.findViewById(R.id.tv_previous_chapter).performClick();
        reader.findViewById(R.id.tv_next_chapter).performClick();
        ApiTestSupport.await(() -> ComicsScreensTest.text(reader, R.id.tv_chapter_name).equals("Chapter 2"));

        reader.findViewById(R.id.tv_chapter_auto).performClick();
        ApiTestSupport.await(() -> reader.getSupportFragmentManager().findFragmentByTag("AutoChangePageDialog") != null);
        View dialog = reader.getSupportFragmentManager().findFragmentByTag("AutoChangePageDialog").requireView();
        ((SeekBar) dialog.findViewById(R.id.seekpar_auto_page)).setProgress(9);
        dialog.findViewById(R.id.tv_auto_page_start).performClick();
        // Progress 9 on the seek bar is expected to set the image list's scroll speed to 1.
        assertEquals(1L, ((MarqueeRecyclerView) reader.findViewById(R.id.rv_comicschapter_imgs)).getSpeed());
    }

    @Test
    public void lockedChapterAsksForRechargeWithoutBalanceAndIsBoughtWithIt() {
        ComicsChapterViewActivity reader = startReading("2");
        ApiTestSupport.await(() -> pages(reader) == 1);
        reader.findViewById(R.id.tv_next_chapter).performClick();
        // Comic 2's next chapter is locked: its notice shows, no pages load, and the price label
        // names a price of 6.
        ApiTestSupport.await(() -> reader.findViewById(R.id.tv_can_not_view).getVisibility() == View.VISIBLE);
        assertEquals(0, pages(reader));
        assertEquals("6 钻石购买", ComicsScreensTest.text(reader, R.id.tv_price));

        reader.findViewById(R.id.tv_price).performClick();
        // The empty user set in setUp has no balance, so tapping the price opens recharge instead
        // of buying.
        assertEquals(RechargeActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());

        server.testSetBalance(AppConfig.INSTANCE.getToken(), 10);
        // The new balance exists only on the server; reloading the user copies 10 into MyApp, and
        // the await confirms it before the next tap.
        MineViewModel.Companion.getUserInfo();
        ApiTestSupport.await(() -> "10".equals(MyApp.getUserInfo().getBalance()));
        // The price label was tapped moments ago, so the click throttle must pass or the second
        // tap is dropped.
        ApiTestSupport.waitOutClickThrottle();
        reader.findViewById(R.id.tv_price).performClick();
        ApiTestSupport.await(() -> pages(reader) == 1);
        assertEquals(View.GONE, reader.findViewById(R.id.tv_can_not_view).getVisibility());
        // The user's balance then falls from 10 to 4, with the price of 6 taken off.
        ApiTestSupport.await(() -> "4".equals(MyApp.getUserInfo().getBalance()));
    }

    @Test
    public void pictureCheckUnlocksTheChapterOnlyWithTheRightCode() {
        // This is set before the reader opens, so its first chapter request meets the picture
        // check.
        server.testAskCaptcha(AppConfig.INSTANCE.getToken());
        ComicsChapterViewActivity reader = startReading("1");
        ApiTestSupport.await(() -> reader.getSupportFragmentManager().findFragmentByTag("ComicsChapterRobotDialog") != null
                && server.testCaptcha("101") != null);
        Fragment dialog = reader.getSupportFragmentManager().findFragmentByTag("ComicsChapterRobotDialog");
        EditText code = dialog.requireView().findViewById(R.id.edit_robot_code);

        code.setText("1");
        dialog.requireView().findViewById(R.id.tv_robotcode_sure).performClick();
        // A wrong code sets picVerState to false and leaves the pages at 0, and a fresh code is
        // issued for the next attempt.
        ApiTestSupport.await(() -> Boolean.FALSE.equals(reader.getViewModel().getPicVerState().getValue()) && server.testCaptcha("101") != null);
        assertEquals(0, pages(reader));

        ApiTestSupport.waitOutClickThrottle();
        code.setText(server.testCaptcha("101"));
        dialog.requireView().findViewById(R.id.tv_robotcode_sure).performClick();
        // The right code loads the chapter's 2 pages and removes the dialog.
        ApiTestSupport.await(() -> pages(reader) == 2);
        assertTrue(!dialog.isAdded());
    }
}
