/*
 * Runs the novel screens in Robolectric: detail, reader, audio player, chapter purchase, rank
 * lists and the home novel channel, against an ApiServer started for each test. setUp also creates
 * a real AudioPlayerService and registers its binder with the shadow application, so a bindService
 * call for that component gets this instance. Tests then read playback state straight from the
 * service. Screens opened by deep link or by a click are taken from the opener's shadow by started
 * and rebuilt by next from that same intent. Audio tests register ShadowMediaPlayer media info for
 * a URL before the player is given that URL.
 */
package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haiwang.app1.R;
import com.solrifen.media.fiveonehl.bean.response.UserInfoBean;
import com.solrifen.media.fiveonehl.bean.response.novel.NovelChapter;
import com.solrifen.media.fiveonehl.bean.response.novel.NovelDetailInfoBean;
import com.solrifen.media.fiveonehl.bean.response.system.MainMenusBean;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.service.AudioPlayerService;
import com.solrifen.media.fiveonehl.ui.dialog.NovelChapterDialog;
import com.solrifen.media.fiveonehl.ui.index.IndexActivity;
import com.solrifen.media.fiveonehl.ui.index.home.HomeListNovelFragment;
import com.solrifen.media.fiveonehl.ui.mine.MineViewModel;
import com.solrifen.media.fiveonehl.ui.novel.AudioPlayerActivity;
import com.solrifen.media.fiveonehl.ui.novel.NovelChapterViewActivity;
import com.solrifen.media.fiveonehl.ui.novel.NovelDetailActivity;
import com.solrifen.media.fiveonehl.ui.novel.NovelPublishListFragment;
import com.solrifen.media.fiveonehl.ui.novel.NovelRankActivity;
import com.solrifen.media.fiveonehl.ui.search.child.CommonNovelListFragment;
import com.solrifen.media.fiveonehl.ui.search.model.ComicsViewModel;
import com.solrifen.media.fiveonehl.ui.vip.BuyActivity;
import com.solrifen.media.fiveonehl.ui.wallet.RechargeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.tools.DeepLinkRouter;

/** The novel screens against the server stand-in: detail, reading, listening, buying, lists. */
@RunWith(RobolectricTestRunner.class)
public class NovelTest {

    /**
     * A new server for every test; setUp starts it and logs in, tearDown stops it.
     */
    private ApiServer server;
    /**
     * The one service instance registered for binding; its player, url, playing id, position and
     * speed are what the audio assertions read.
     */
    private AudioPlayerService service;
    private FragmentActivity host;

    @Before
    public void setUp() {
        server = ApiTestSupport.startServerAndLogIn();
        // Gives MyApp a current user; the bean is new, so the balance starts at its default until
        // the server sends one.
        MyApp.setUserInfo(new UserInfoBean());
        Application app = RuntimeEnvironment.getApplication();
        // The screens bind the audio service: hand them a real one.
        service = Robolectric.buildService(AudioPlayerService.class).create().get();
        // Maps the service's ComponentName to the binder its onBind returns, so the shadow
        // application hands this binder to the screens when they bind.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), service.onBind(new Intent()));
        // Bare activity that fires deep links and hosts fragments committed into
        // android.R.id.content.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the detail screen through the noveldetail deep link and waits until its view model
     * holds the detail, so callers can read and tap filled views.
     */
    private NovelDetailActivity openDetail(String id) {
        DeepLinkRouter.INSTANCE.openUrl(host, "noveldetail://" + id);
        NovelDetailActivity detail = next(host, NovelDetailActivity.class);
        ApiTestSupport.await(() -> detail.getViewModel().getNovelDetailInfo().getValue() != null);
        return detail;
    }

    /** The intent of the screen that from started, after checking its type. */
    private static Intent started(Activity from, Class<? extends Activity> type) {
        // One-element array, because the lambda cannot assign a local. getNextStartedActivity
        // takes each intent off the queue, so repeated calls see starts in order.
        Intent[] started = {null};
        ApiTestSupport.await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Builds the activity from the intent that was started, so it gets the same extras, and
        // runs it through setup.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /**
     * Fetches the detail through its own ComicsViewModel, apart from any screen, so tests can see
     * what the server now stores for id.
     */
    private static com.solrifen.media.fiveonehl.bean.response.novel.NovelDetailInfoBean detail(String id) {
        ComicsViewModel model = new ComicsViewModel();
        model.novelDetail(id, false);
        ApiTestSupport.await(() -> model.getNovelDetailInfo().getValue() != null);
        return model.getNovelDetailInfo().getValue();
    }

    /** Taps the chapter at position in the chapter list that view opens. */
    private static void pickChapter(View opener, int position) {
        // opener must open a NovelChapterDialog; the newest dialog is taken as that one.
        opener.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NovelChapterDialog && dialog.isShowing());
        BaseQuickAdapter<?, ?> chapters = (BaseQuickAdapter<?, ?>) ((RecyclerView) dialog.findViewById(R.id.rv_chapter)).getAdapter();
        // Calls the chapter list's click listener directly, with the RecyclerView as the view.
        chapters.getOnItemClickListener().onItemClick(chapters, dialog.findViewById(R.id.rv_chapter), position);
    }

    private static TextView chapterText(NovelChapterViewActivity reader) {
        return reader.findViewById(R.id.tv_chapteritem_txt);
    }

    private static boolean shows(NovelChapterViewActivity reader, String text) {
        // findViewById can return null before the chapter view exists, so the check comes first;
        // contentEquals compares the CharSequence without turning it into a String.
        return chapterText(reader) != null && text.contentEquals(chapterText(reader).getText());
    }

    private static void waitOutClickThrottle() {
        // Moves the clock a second on before ApiTestSupport's wait, so the next tap on the same
        // view is not dropped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ApiTestSupport.waitOutClickThrottle();
    }

    /** Taps the price of a locked chapter: with no diamonds it offers recharge; given 10 it buys the chapter. */
    private void payForChapter(Activity screen) {
        // The first tap comes with no balance: the dialog's left button must lead to
        // RechargeActivity.
        screen.findViewById(R.id.tv_price).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Sets this token's balance to 10 on the server. getUserInfo reloads it into MyApp, and
        // the await polls until the balance string reads "10".
        server.testSetBalance(AppConfig.INSTANCE.getToken(), 10);
        MineViewModel.Companion.getUserInfo();
        ApiTestSupport.await(() -> "10".equals(MyApp.getUserInfo().getBalance()));
        // The same price view is tapped again, so the throttle window has to pass first.
        waitOutClickThrottle();
        screen.findViewById(R.id.tv_price).performClick();
        ShadowLooper.idleMainLooper();
        // The right button buys. For a chapter priced 4 the balance then drops from 10 to 6.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
    }

    @Test
    public void detailShowsTheNovelTogglesLikeAndFavouriteAndOpensChaptersAndItsPromotion() {
        // Novel 1 starts with 2 likes. Liking makes it 3, and the favourite count reads 2 once it
        // is selected.
        NovelDetailActivity detail = openDetail("1");
        assertEquals("Novel 1", ((TextView) detail.findViewById(R.id.tv_noveldetail_name)).getText().toString());
        TextView love = detail.findViewById(R.id.tv_love);
        TextView collect = detail.findViewById(R.id.tv_collect);
        assertEquals("2", love.getText().toString());
        love.performClick();
        ApiTestSupport.await(love::isSelected);
        assertEquals("3", love.getText().toString());
        collect.performClick();
        ApiTestSupport.await(collect::isSelected);
        assertEquals("2", collect.getText().toString());

        // The countdown intro opens NovelRankActivity.
        detail.findViewById(R.id.tvCountDownIntro).performClick();
        assertEquals(NovelRankActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // This dialog is dismissed, so the one pickChapter opens from the full chapter list is the
        // newest.
        detail.findViewById(R.id.iv_novel_chapter).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NovelChapterDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Position 2 is chapter 1103, an audio chapter, so it opens the player. Start reading
        // opens text chapter 1101 in the reader.
        pickChapter(detail.findViewById(R.id.tv_chapter_all), 2);
        assertEquals("1103", started(detail, AudioPlayerActivity.class).getStringExtra("chapterId"));
        detail.findViewById(R.id.tv_read_start).performClick();
        assertEquals("1101", started(detail, NovelChapterViewActivity.class).getStringExtra("chapterId"));
    }

    @Test
    public void readerShowsTheTextAppliesItsSettingsAndStepsOnToAnAudioChapterInThePlayer() {
        NovelDetailActivity detail = openDetail("1");
        detail.findViewById(R.id.tv_read_start).performClick();
        NovelChapterViewActivity reader = next(detail, NovelChapterViewActivity.class);
        ApiTestSupport.await(() -> shows(reader, "Text of novel 1, chapter 1."));

        reader.findViewById(R.id.tv_read_setting).performClick();
        ShadowLooper.idleMainLooper();
        // The settings panel is a fragment found by this tag; its view holds the size, colour and
        // dark-mode controls.
        View settings = reader.getSupportFragmentManager().findFragmentByTag("ComicsChapterViewActivity").requireView();
        settings.findViewById(R.id.tv_textsize_big).performClick();
        ((CompoundButton) settings.findViewById(R.id.ra_novelcolor_two)).setChecked(true);
        // The big-size button gives 16f text, the second colour option a #FFF7D4 background, and
        // dark mode a black one.
        ApiTestSupport.await(() -> chapterText(reader).getTextSize() == 16f);
        assertEquals(Color.parseColor("#FFF7D4"), ((ColorDrawable) chapterText(reader).getBackground()).getColor());
        ((CompoundButton) settings.findViewById(R.id.sw_switch_model_dark)).setChecked(true);
        ApiTestSupport.await(() -> ((ColorDrawable) chapterText(reader).getBackground()).getColor() == Color.BLACK);

        // Chapter 1 has no previous chapter, so tapping only changes the button's label.
        reader.findViewById(R.id.tv_previous_chapter).performClick();
        assertEquals("没有了", ((TextView) reader.findViewById(R.id.tv_previous_chapter)).getText().toString());
        reader.findViewById(R.id.tv_next_chapter).performClick();
        ApiTestSupport.await(() -> shows(reader, "Text of novel 1, chapter 2."));
        waitOutClickThrottle();
        // From chapter 2 the next chapter is 1103, which is audio: the reader starts the player
        // and finishes itself.
        reader.findViewById(R.id.tv_next_chapter).performClick();
        assertEquals("1103", started(reader, AudioPlayerActivity.class).getStringExtra("chapterId"));
        assertTrue(reader.isFinishing());
    }

    @Test
    public void pictureCheckOpensTheChapterOnlyWithTheRightCode() {
        // Makes the server demand a picture check for this token. The reader then shows the robot
        // dialog and the can-not-view notice until the right code for 1101 is entered.
        server.testAskCaptcha(AppConfig.INSTANCE.getToken());
        NovelDetailActivity detail = openDetail("1");
        detail.findViewById(R.id.tv_read_start).performClick();
        NovelChapterViewActivity reader = next(detail, NovelChapterViewActivity.class);
        ApiTestSupport.await(() -> reader.getSupportFragmentManager().findFragmentByTag("ComicsChapterRobotDialog") != null
                && server.testCaptcha("1101") != null);
        Fragment dialog = reader.getSupportFragmentManager().findFragmentByTag("ComicsChapterRobotDialog");
        assertEquals(View.VISIBLE, reader.findViewById(R.id.tv_can_not_view).getVisibility());

        ((EditText) dialog.requireView().findViewById(R.id.edit_robot_code)).setText(server.testCaptcha("1101"));
        dialog.requireView().findViewById(R.id.tv_robotcode_sure).performClick();
        ApiTestSupport.await(() -> shows(reader, "Text of novel 1, chapter 1."));
        assertEquals(View.GONE, reader.findViewById(R.id.tv_can_not_view).getVisibility());
        assertFalse(dialog.isAdded());

        // Asked again on the next chapter, the check reloads that chapter, not the one the reader opened with.
        server.testAskCaptcha(AppConfig.INSTANCE.getToken());
        reader.findViewById(R.id.tv_next_chapter).performClick();
        ApiTestSupport.await(() -> server.testCaptcha("1102") != null);
        Fragment again = reader.getSupportFragmentManager().findFragmentByTag("ComicsChapterRobotDialog");
        ((EditText) again.requireView().findViewById(R.id.edit_robot_code)).setText(server.testCaptcha("1102"));
        again.requireView().findViewById(R.id.tv_robotcode_sure).performClick();
        ApiTestSupport.await(() -> shows(reader, "Text of novel 1, chapter 2."));
    }

    @Test
    public void chapterListOrdersTenChaptersByNumberBothWays() {
        // Ten chapters with id and index 1 to 10. Ordered as strings they would run 1, 10, 2, so
        // the checks below catch a text sort: reversed puts 10 first, and forward puts 2 second.
        NovelDetailInfoBean book = new NovelDetailInfoBean();
        for (int i = 1; i <= 10; i++) {
            NovelChapter chapter = new NovelChapter();
            chapter.id = chapter.index = String.valueOf(i);
            book.chapter.add(chapter);
        }
        // The dialog is built straight from the bean, with no server call.
        NovelChapterDialog dialog = NovelChapterDialog.Companion.showChapterChoose(host, book, false);
        dialog.show();
        BaseQuickAdapter<?, ?> chapters = (BaseQuickAdapter<?, ?>) ((RecyclerView) dialog.findViewById(R.id.rv_chapter)).getAdapter();
        dialog.findViewById(R.id.tv_reverse_order).performClick();
        assertEquals("10", ((NovelChapter) chapters.getItem(0)).index);
        dialog.findViewById(R.id.tv_forward_order).performClick();
        assertEquals("2", ((NovelChapter) chapters.getItem(1)).index);
    }

    @Test
    public void reversingTheChapterListLeavesTheReaderSteppingOnToTheNextChapter() {
        // The order chosen in the detail's chapter list must not change the reader's next step,
        // which stays 1 to 2.
        NovelDetailActivity detail = openDetail("1");
        detail.findViewById(R.id.tv_chapter_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_reverse_order).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        detail.findViewById(R.id.tv_read_start).performClick();
        NovelChapterViewActivity reader = next(detail, NovelChapterViewActivity.class);
        ApiTestSupport.await(() -> shows(reader, "Text of novel 1, chapter 1."));
        reader.findViewById(R.id.tv_next_chapter).performClick();
        ApiTestSupport.await(() -> shows(reader, "Text of novel 1, chapter 2."));
    }

    @Test
    public void lockedChapterAsksForRechargeWithoutBalanceAndIsBoughtWithIt() {
        // Position 1 of novel 2 is a locked chapter priced 4. payForChapter recharges to 10 and
        // buys, which leaves 6.
        NovelDetailActivity detail = openDetail("2");
        pickChapter(detail.findViewById(R.id.tv_chapter_all), 1);
        NovelChapterViewActivity reader = next(detail, NovelChapterViewActivity.class);
        ApiTestSupport.await(() -> reader.findViewById(R.id.tv_can_not_view).getVisibility() == View.VISIBLE);
        assertEquals("4 购买", ((TextView) reader.findViewById(R.id.tv_price)).getText().toString());

        payForChapter(reader);
        ApiTestSupport.await(() -> shows(reader, "Text of novel 2, chapter 2."));
        assertEquals(View.GONE, reader.findViewById(R.id.tv_can_not_view).getVisibility());
        ApiTestSupport.await(() -> "6".equals(MyApp.getUserInfo().getBalance()));
    }

    @Test
    public void audioChapterPlaysSeeksChangesSpeedAndPausingSavesWhereItWas() {
        // Chapter 1301's audio URL is registered as 600000 ms long with no preparation delay, so
        // it plays at once.
        String url = server.baseUrl() + "media/audio/1301.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        NovelDetailActivity detail = openDetail("3");
        detail.findViewById(R.id.tv_read_start).performClick();
        AudioPlayerActivity player = next(detail, AudioPlayerActivity.class);

        ApiTestSupport.await(() -> service.getPlayer().isPlaying());
        assertEquals(url, service.getUrl());
        assertEquals("1301", service.getPlayingId());
        // Five seconds on the clock put the position at 4000 ms or more.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        int heard = service.getPlayPosition().getValue();
        assertTrue(heard >= 4000);
        ShadowMediaPlayer media = shadowOf(service.getPlayer());
        media.setSeekDelay(-1); // a seek stays pending, so the position asked for can be read
        player.findViewById(R.id.itv_voicenovel_fast_fifiteen).performClick();
        // Forward 15 s lands on a whole second: heard 5200 gives 20200, and the seek is 20000.
        assertEquals((heard + 15000) / 1000 * 1000, media.getPendingSeek());

        player.findViewById(R.id.itv_voicenovel_read_speed).performClick();
        RecyclerView speeds = player.findViewById(R.id.rv_speed);
        BaseQuickAdapter<?, ?> speedAdapter = (BaseQuickAdapter<?, ?>) speeds.getAdapter();
        // Speed row 2 sets the service speed value to "2" and the button label to "x1.5".
        speedAdapter.getOnItemClickListener().onItemClick(speedAdapter, speeds, 2);
        assertEquals("2", service.getSpeed().getValue());
        assertEquals("x1.5", ((TextView) player.findViewById(R.id.itv_voicenovel_read_speed)).getText().toString());

        waitOutClickThrottle();
        // After pausing, the server's last_time must be the position in whole seconds: paused 5200
        // gives 5. last_chapter_id must be 1301.
        player.findViewById(R.id.btn_play_pause).performClick();
        assertFalse(service.getPlayer().isPlaying());
        int paused = service.getPlayPosition().getValue();
        assertTrue(paused >= 1000);
        ApiTestSupport.await(() -> detail("3").last_time == paused / 1000);
        assertEquals("1301", detail("3").last_chapter_id);
        player.findViewById(R.id.itv_voicenovel_back_fifiteen).performClick();
        // Back 15 s is floored at 0 and then rounded down: paused 5200 gives max(0, -9800), so the
        // seek is 0. The tap also resumes playing.
        assertEquals(Math.max(0, paused - 15000) / 1000 * 1000, media.getPendingSeek());
        assertTrue(service.getPlayer().isPlaying());
    }

    @Test
    public void aVipAudioChapterChosenFromThePlayerShowsThePaywallAndOffersVip() {
        // Position 1 of novel 3's chapter list is a VIP chapter. Picking it stops playback,
        // finishes this player and opens a new one.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "media/audio/1301.mp3"), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        NovelDetailActivity detail = openDetail("3");
        detail.findViewById(R.id.tv_read_start).performClick();
        AudioPlayerActivity first = next(detail, AudioPlayerActivity.class);
        ApiTestSupport.await(() -> service.getPlayer().isPlaying());

        pickChapter(first.findViewById(R.id.itv_voicenovel_chapter_list), 1);
        assertFalse(service.getPlayer().isPlaying());
        assertTrue(first.isFinishing());
        AudioPlayerActivity player = next(first, AudioPlayerActivity.class);
        View paywall = player.findViewById(R.id.tv_can_not_view);
        ApiTestSupport.await(() -> paywall.getVisibility() == View.VISIBLE);
        player.findViewById(R.id.btn_open_vip).performClick();
        assertEquals(BuyActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        // The paywall shows and the VIP button opens BuyActivity, while the service keeps the old
        // URL, paused.
        assertEquals(server.baseUrl() + "media/audio/1301.mp3", service.getUrl());
        assertFalse(service.getPlayer().isPlaying());
    }

    @Test
    public void aLockedAudioChapterAsksForRechargeWithoutBalanceAndPlaysOnceBought() {
        // Chapter 1203, position 2 of novel 2, is locked audio; once bought, the service plays its
        // URL.
        String url = server.baseUrl() + "media/audio/1203.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        NovelDetailActivity detail = openDetail("2");
        pickChapter(detail.findViewById(R.id.tv_chapter_all), 2);
        AudioPlayerActivity player = next(detail, AudioPlayerActivity.class);
        ApiTestSupport.await(() -> player.findViewById(R.id.tv_can_not_view).getVisibility() == View.VISIBLE);
        assertEquals("4 购买", ((TextView) player.findViewById(R.id.tv_price)).getText().toString());

        payForChapter(player);
        ApiTestSupport.await(() -> service.getPlayer().isPlaying());
        assertEquals(url, service.getUrl());
        assertEquals(View.GONE, player.findViewById(R.id.tv_can_not_view).getVisibility());
    }

    @Test
    public void indexAudioBarShowsWhatPlaysPausesItAndReopensThePlayer() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "media/audio/1301.mp3"), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        NovelDetailActivity detail = openDetail("3");
        assertEquals("开始播放", ((TextView) detail.findViewById(R.id.tv_read_start)).getText().toString());
        detail.findViewById(R.id.tv_read_start).performClick();
        next(detail, AudioPlayerActivity.class);
        ApiTestSupport.await(() -> service.getPlayer().isPlaying());

        // Opens the index as the splash would and lets it settle, while chapter 1301 is still
        // playing.
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class, HomeStartTest.splashToIndex()).setup();
        HomeStartTest.settle();
        IndexActivity index = controller.pause().resume().get(); // back in front, with the service bound
        // The tools bar shows the playing novel's title, its pause button stops the player, and
        // tapping the bar reopens the player on 1301.
        assertEquals(View.VISIBLE, index.findViewById(R.id.ll_tools_layout).getVisibility());
        assertEquals("Novel 3", ((TextView) index.findViewById(R.id.tv_novel_title)).getText().toString());
        index.findViewById(R.id.iv_pause_button).performClick();
        assertFalse(service.getPlayer().isPlaying());
        index.findViewById(R.id.ll_tools_layout).performClick();
        assertEquals("1301", started(index, AudioPlayerActivity.class).getStringExtra("chapterId"));
    }

    @Test
    public void rankTabsListTheHottestFirstAndTheUsersListsShowTheirNovelsOrTheEmptyView() {
        // The novel hot list has two tabs, read by their order in the fragment manager. The first
        // has Novel 2 on top and opens detail 2; the second has Novel 3 on top.
        DeepLinkRouter.INSTANCE.openUrl(host, "novel_hot://");
        NovelRankActivity rank = next(host, NovelRankActivity.class);
        ViewPager pager = rank.findViewById(R.id.vp_content);
        ApiTestSupport.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        NovelPublishListFragment first = (NovelPublishListFragment) rank.getSupportFragmentManager().getFragments().get(0);
        ApiTestSupport.await(() -> first.getAdapter().getData().size() == 3);
        assertEquals("Novel 2", first.getAdapter().getData().get(0).name);
        first.onItemClick(first.getAdapter(), pager, 0);
        assertEquals("2", started(rank, NovelDetailActivity.class).getStringExtra("id"));
        CommonNovelListFragment second = (CommonNovelListFragment) rank.getSupportFragmentManager().getFragments().get(1);
        ApiTestSupport.await(() -> second.getAdapter().getData().size() == 3);
        assertEquals("Novel 3", second.getAdapter().getData().get(0).name);

        // Nothing has been read yet, so the history list shows an empty layout holding a single
        // TextView.
        CommonNovelListFragment history = CommonNovelListFragment.Companion.newInstance(new HashMap<>(), "history");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, history).commitNow();
        ApiTestSupport.await(() -> history.getAdapter().getEmptyLayout() != null && history.getAdapter().getEmptyLayout().getChildCount() == 1);
        assertEquals("当前页面暂无内容~", ((TextView) history.getAdapter().getEmptyLayout().getChildAt(0)).getText().toString());

        // Favouriting novel 2 makes it the only row in a list asked for with favorite set to
        // "true".
        TextView collect = openDetail("2").findViewById(R.id.tv_collect);
        collect.performClick();
        ApiTestSupport.await(collect::isSelected);
        HashMap<String, String> params = new HashMap<>();
        params.put("favorite", "true");
        CommonNovelListFragment favourites = CommonNovelListFragment.Companion.newInstance(params, "favorite");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, favourites).commitNow();
        ApiTestSupport.await(() -> favourites.getAdapter().getData().size() == 1);
        assertEquals("Novel 2", favourites.getAdapter().getData().get(0).name);
    }

    @Test
    public void novelChannelShowsItsBlocksAndOpensANovel() {
        // A channel tab with code novel and style novel_1 loads two blocks; the second is "Audio
        // novels".
        MainMenusBean tab = new MainMenusBean();
        tab.code = "novel";
        tab.style = "novel_1";
        HomeListNovelFragment channel = HomeListNovelFragment.Companion.newInstance(tab, false, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, channel).commitNow();
        ApiTestSupport.await(() -> channel.getAdapter().getData().size() == 2);
        assertEquals("Audio novels", channel.getAdapter().getData().get(1).name);
        // One-element array, so the lambda can keep the inner list; the wait lasts until row 1's
        // holder exists and its inner list has an adapter.
        RecyclerView[] row = {null};
        ApiTestSupport.await(() -> channel.rv_content.findViewHolderForAdapterPosition(1) != null
                && (row[0] = channel.rv_content.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_list)).getAdapter() != null);
        BaseQuickAdapter<?, ?> novels = (BaseQuickAdapter<?, ?>) row[0].getAdapter();
        assertEquals(1, novels.getData().size());
        // The only novel in that block opens with id 3.
        novels.getOnItemClickListener().onItemClick(novels, row[0], 0);
        assertEquals("3", shadowOf(host).getNextStartedActivity().getStringExtra("id"));
    }
}
