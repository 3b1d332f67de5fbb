/*
 * Covers the app's start-up under Robolectric: SplashActivity fetches config, token and user from
 * a local ApiServer and starts IndexActivity, followed by the bottom tabs, the dark-tab rule, the
 * start-up pop-ups and the lock screen. It also holds the helpers HomeChannelTest shares:
 * splashToIndex, index, settle and await. await drives the main looper in 20 ms steps, so network
 * answers and delayed posts land only while a test is waiting. Each test gets a fresh server, set
 * as base URL before anything is built.
 */
package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.haiwang.app1.R;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.ui.dialog.ActivityReminderDialog;
import com.solrifen.media.fiveonehl.ui.dialog.NoticeDialog;
import com.solrifen.media.fiveonehl.ui.index.AdDialog;
import com.solrifen.media.fiveonehl.ui.index.IndexActivity;
import com.solrifen.media.fiveonehl.ui.index.home.HomeDarkFragment;
import com.solrifen.media.fiveonehl.ui.settings.UnlockActivity;
import com.solrifen.media.fiveonehl.ui.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** The start: the launcher reaches IndexActivity on the server's data; its bottom tabs, dark tab, pop-ups and app lock. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiServer.start(0);
        AppConfig.INSTANCE.setBaseUrl(server.baseUrl());
        ApiTestSupport.handOverAudioService();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the launcher until it starts IndexActivity, and returns that start. */
    static Intent splashToIndex() {
        // setup runs create, start and resume; the launcher's requests complete only during the
        // wait that follows.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = {null};
        await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(IndexActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return next[0];
    }

    /**
     * Each call builds a new IndexActivity, so a test can change the config or user in between and
     * see the change.
     */
    static IndexActivity index(Intent start) {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, start).setup().get();
        settle();
        return index;
    }

    /** Lets the main looper run for a moment, so that started requests answer and posted work runs. */
    static void settle() {
        // The condition itself increments the counter, so the wait ends on its 51st check: about
        // 50 steps of 20 ms, roughly a second of looper clock.
        int[] steps = {0};
        await(() -> ++steps[0] > 50);
    }

    /** Runs the main looper, its clock going on 20 ms a step (delayed posts run), until the condition holds; 10 s at most. */
    static void await(BooleanSupplier condition) {
        // 20 ms per step, 10 000 ms at most.
        ApiTestSupport.await(condition, 20, 10_000);
    }

    @Test
    public void launcherLoadsConfigTokenAndUserThenOpensIndex() {
        IndexActivity index = index(splashToIndex());
        // The first nav entry's name comes from the server's config.
        assertEquals("Recommend", MyApp.getConfig().normal_video_nav.get(0).name);
        assertFalse(AppConfig.INSTANCE.getToken().isEmpty());
        assertNotNull(MyApp.getUserInfo().getId());
        ViewPager2 pages = index.findViewById(R.id.vp_content);
        // Without the dark tab there are four pages and four bottom buttons.
        assertEquals(4, pages.getAdapter().getItemCount());
        assertEquals(4, ((RadioGroup) index.findViewById(R.id.rg_nav)).getChildCount());
    }

    @Test
    public void serverDownShowsTheReasonAndRetryGoesOn() {
        // With the server stopped before the launcher starts, its line check fails: the retry
        // button shows, the state text starts with a fixed prefix and nothing is started.
        server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View retry = splash.findViewById(R.id.btn_recheck_line);
        await(() -> retry.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) splash.findViewById(R.id.tv_line_state)).getText().toString().startsWith("连接失败"));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The new server may take another port, so the base URL is set again before retry.
        server = ApiServer.start(0);
        AppConfig.INSTANCE.setBaseUrl(server.baseUrl());
        retry.performClick();
        Intent[] next = {null};
        await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(IndexActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void bottomTabsSwitchPagesAndReportTheTab() {
        IndexActivity index = index(splashToIndex());
        ViewPager2 pages = index.findViewById(R.id.vp_content);
        index.findViewById(R.id.rad_play).performClick();
        // rad_play maps to page 1, rad_mine to page 3 and rad_video to page 0.
        assertEquals(1, pages.getCurrentItem());
        index.findViewById(R.id.rad_mine).performClick();
        assertEquals(3, pages.getCurrentItem());
        index.findViewById(R.id.rad_video).performClick();
        assertEquals(0, pages.getCurrentItem());
        await(() -> server.testEvents().stream().anyMatch(e -> e.containsValue("app_tab_bottom_navigation_5")));
    }

    @Test
    public void darkTabOnlyWhenBothFlagsAreY() {
        Intent start = splashToIndex();
        // Both the config flag and the user flag must be "y"; they are changed after the launcher
        // has loaded them, and each index build reads them afresh.
        MyApp.getConfig().is_open_curiosity_tab = "y";
        MyApp.getUserInfo().set_curiosity("n");
        IndexActivity without = index(start);
        assertEquals(4, ((ViewPager2) without.findViewById(R.id.vp_content)).getAdapter().getItemCount());
        assertNull(without.findViewById(R.id.rad_dark));

        MyApp.getUserInfo().set_curiosity("y");
        IndexActivity with = index(start);
        RadioGroup tabs = with.findViewById(R.id.rg_nav);
        // The dark button is inserted at position 3, pushing Mine to page 4.
        assertEquals(R.id.rad_dark, tabs.getChildAt(3).getId());
        tabs.getChildAt(3).performClick();
        settle();
        // ViewPager2's fragment adapter tags each page fragment "f" plus its item id, so this
        // finds the fragment of page 3.
        Fragment shown = with.getSupportFragmentManager().findFragmentByTag("f" + ((ViewPager2) with.findViewById(R.id.vp_content)).getAdapter().getItemId(3));
        assertTrue(shown instanceof HomeDarkFragment);
        with.findViewById(R.id.rad_mine).performClick();
        assertEquals(4, ((ViewPager2) with.findViewById(R.id.vp_content)).getCurrentItem());
    }

    @Test
    public void popUpsShowTheAppsThenTheLayerInOrder() {
        IndexActivity index = index(splashToIndex());
        // The pop-ups chain: the apps dialog comes first, closing it shows the activity reminder,
        // and cancelling that shows the notice dialog.
        DialogFragment apps = (DialogFragment) index.getSupportFragmentManager().findFragmentByTag("AdDialog");
        assertTrue(apps instanceof AdDialog);
        apps.getDialog().findViewById(R.id.img_close).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof ActivityReminderDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_cancel).performClick();
        await(() -> index.getSupportFragmentManager().findFragmentByTag("noticeDialog") instanceof NoticeDialog);
    }

    @Test
    public void aLayerEntryWithoutContentPassesToTheNext() {
        Intent start = splashToIndex();
        // With the first layer entry's content emptied, closing the apps dialog leads straight to
        // the notice dialog.
        MyApp.getConfig().layer.get(0).data.content = ""; // the activity pop-up has no picture
        IndexActivity index = index(start);
        ((DialogFragment) index.getSupportFragmentManager().findFragmentByTag("AdDialog")).getDialog().findViewById(R.id.img_close).performClick();
        await(() -> index.getSupportFragmentManager().findFragmentByTag("noticeDialog") instanceof NoticeDialog);
    }

    @Test
    public void aSetLockPatternShowsTheUnlockScreenAndNoLockNone() {
        IndexActivity unlocked = index(splashToIndex());
        // Without a saved pattern, the next start after building the index must not be the unlock
        // screen.
        Intent next = shadowOf(unlocked).getNextStartedActivity();
        assertTrue(next == null || !UnlockActivity.class.getName().equals(next.getComponent().getClassName()));

        // Once a pattern is saved, a newly built IndexActivity starts UnlockActivity.
        AppConfig.INSTANCE.saveLockPassword("[0, 1, 2, 5]");
        IndexActivity locked = Robolectric.buildActivity(IndexActivity.class).setup().get();
        assertEquals(UnlockActivity.class.getName(), shadowOf(locked).getNextStartedActivity().getComponent().getClassName());
    }
}
