package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.haiwang.app1.R;
import com.solrifen.media.fiveonehl.bean.response.novel.NovelDetailInfoBean;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.service.AudioPlayerService;
import com.solrifen.media.fiveonehl.ui.novel.AudioPlayerActivity;
import com.solrifen.media.fiveonehl.ui.novel.NovelDetailActivity;
import com.solrifen.media.fiveonehl.ui.novel.NovelPublishListFragment;
import com.solrifen.media.fiveonehl.ui.novel.NovelRankActivity;
import com.solrifen.media.fiveonehl.ui.search.child.CommonNovelListFragment;
import com.solrifen.media.fiveonehl.ui.search.model.ComicsViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;

/** The novel screens against the server stand-in: detail, listening, lists. */
@RunWith(RobolectricTestRunner.class)
public class NovelTest {

    private ApiServer server;
    private Application app;
    private AudioPlayerService service;

    @Before
    public void setUp() {
        server = ApiTestSupport.startServerAndLogIn();
        app = RuntimeEnvironment.getApplication();
        // The screens bind the audio service: hand them a real one.
        service = Robolectric.buildService(AudioPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), service.onBind(new Intent()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private NovelDetailInfoBean detail(String id) {
        ComicsViewModel model = new ComicsViewModel();
        model.novelDetail(id, false);
        ApiTestSupport.await(() -> model.getNovelDetailInfo().getValue() != null);
        return model.getNovelDetailInfo().getValue();
    }

    @Test
    public void detailShowsTheNovelAndTogglesLikeAndFavourite() {
        Intent intent = new Intent(app, NovelDetailActivity.class).putExtra("id", "1");
        NovelDetailActivity activity = Robolectric.buildActivity(NovelDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_noveldetail_name);
        ApiTestSupport.await(() -> "Novel 1".contentEquals(name.getText()));
        TextView love = activity.findViewById(R.id.tv_love);
        TextView collect = activity.findViewById(R.id.tv_collect);
        assertEquals("2", love.getText().toString());
        assertFalse(love.isSelected());

        love.performClick();
        ApiTestSupport.await(love::isSelected);
        assertEquals("3", love.getText().toString());
        collect.performClick();
        ApiTestSupport.await(collect::isSelected);
        assertEquals("2", collect.getText().toString());
        assertEquals("y", detail("1").has_favorite);
    }

    @Test
    public void audioChapterPlaysAndPausingSavesWhereItWas() {
        String url = server.baseUrl() + "media/audio/1301.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Intent intent = new Intent(app, AudioPlayerActivity.class)
                .putExtra("chapterId", "1301")
                .putExtra("novelDetailInfoBean", detail("3"));
        AudioPlayerActivity activity = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();

        ApiTestSupport.await(() -> service.getPlayer().isPlaying());
        assertEquals(url, service.getUrl());
        assertEquals("1301", service.getPlayingId());
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(service.getPlayPosition().getValue() >= 4000);

        activity.findViewById(R.id.btn_play_pause).performClick();
        assertFalse(service.getPlayer().isPlaying());
        ApiTestSupport.await(() -> detail("3").last_time >= 4);
        assertEquals("1301", detail("3").last_chapter_id);
    }

    @Test
    public void aVipAudioChapterShowsThePaywallInsteadOfPlaying() {
        Intent intent = new Intent(app, AudioPlayerActivity.class)
                .putExtra("chapterId", "1302")
                .putExtra("novelDetailInfoBean", detail("3"));
        AudioPlayerActivity activity = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();
        android.view.View paywall = activity.findViewById(R.id.tv_can_not_view);
        ApiTestSupport.await(() -> paywall.getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.btn_open_vip).getVisibility());
        assertFalse(service.getPlayer().isPlaying());
        assertEquals("", service.getUrl());
    }

    @Test
    public void buyingALockedChapterNeedsTheBalanceThenLiftsThePaywall() {
        ComicsViewModel model = new ComicsViewModel();
        model.novelChapterDetail("1202", false);
        ApiTestSupport.await(() -> model.getNovelChapterInfoBean().getValue() != null);
        assertEquals("n", model.getNovelChapterInfoBean().getValue().can_view);
        assertEquals("money", model.getNovelChapterInfoBean().getValue().type);

        // No diamonds: the server refuses and the chapter stays locked.
        model.getNovelChapterInfoBean().setValue(null);
        model.novelDoBuy("1202", true);
        ApiTestSupport.await(() -> !model.getLoading().getValue().isLoading());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(null, model.getNovelChapterInfoBean().getValue());

        server.testSetBalance(AppConfig.INSTANCE.getToken(), 10);
        model.novelDoBuy("1202", true);
        ApiTestSupport.await(() -> model.getNovelChapterInfoBean().getValue() != null);
        assertEquals("y", model.getNovelChapterInfoBean().getValue().can_view);
        assertTrue(model.getNovelChapterInfoBean().getValue().chapter.content.endsWith("media/text/1202.txt"));
        ApiTestSupport.await(() -> "6".equals(MyApp.getUserInfo().getBalance()));
    }

    @Test
    public void favouriteListHoldsWhatTheUserCollected() {
        ComicsViewModel model = new ComicsViewModel();
        boolean[] done = {false};
        model.novelDoFavorite("2", false, r -> {
            done[0] = true;
            return kotlin.Unit.INSTANCE;
        }, e -> kotlin.Unit.INSTANCE);
        ApiTestSupport.await(() -> done[0]);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HashMap<String, String> params = new HashMap<>();
        params.put("favorite", "true");
        CommonNovelListFragment fragment = CommonNovelListFragment.Companion.newInstance(params, "favorite");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ApiTestSupport.await(() -> fragment.getAdapter().getData().size() == 1);
        assertEquals("Novel 2", fragment.getAdapter().getData().get(0).name);
    }

    @Test
    public void rankTabsListTheHottestNovelsFirst() {
        NovelRankActivity activity = Robolectric.buildActivity(NovelRankActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_content);
        ApiTestSupport.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        NovelPublishListFragment first = (NovelPublishListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ApiTestSupport.await(() -> first.getAdapter().getData().size() == 3);
        assertEquals("Novel 2", first.getAdapter().getData().get(0).name);
    }
}
