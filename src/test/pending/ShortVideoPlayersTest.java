// Pending: runs once ShortVideoMainFragment, the player screens and their blockers (DeepLinkRouter, BuyDialog, MovieDetailsActivity,
// UpHomeActivity, BuyActivity, RechargeActivity, SearchAct, ModuleDetailActivity, UserPostHomeActivity) leave app.leftOut. It needs
// ShortVideoTestSupport's url(View) (GSYVideoView.mUrl) and list(path, params) helpers of commit f9985f6. Last local run: views of
// fragments inside these activities were not found by id (rv_content, detailVideoPlayer), still to be looked into.
package com.solrifen.media.fiveonehl;

import static com.solrifen.media.fiveonehl.ShortVideoTestSupport.awaitRunning;
import static com.solrifen.media.fiveonehl.ShortVideoTestSupport.detail;
import static com.solrifen.media.fiveonehl.ShortVideoTestSupport.list;
import static com.solrifen.media.fiveonehl.ShortVideoTestSupport.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.haiwang.app1.R;
import com.solrifen.media.fiveonehl.bean.response.VideoItemBean;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.ui.player.OtherShortVideoActivity;
import com.solrifen.media.fiveonehl.ui.player.ShortVideoActivity;
import com.solrifen.media.fiveonehl.ui.player.ShortViewAdapter;
import com.solrifen.media.fiveonehl.ui.player.TiktokFragment;
import com.solrifen.media.fiveonehl.ui.player.TkPlayerView;
import com.solrifen.media.fiveonehl.ui.player.TkShortFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The short-video tab, the player opened on one video and the player over a handed-over list, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoPlayersTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiTestSupport.startServerAndLogIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static RecyclerView videos(android.app.Activity activity) {
        return activity.findViewById(R.id.rv_video);
    }

    /** The tab: the sort menu loads, the feed shows the short videos and the first one plays in full. */
    private TkShortFragment openTab(AppCompatActivity activity) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, TiktokFragment.Companion.newInstance()).commitNow();
        RecyclerView rv = videos(activity);
        awaitRunning(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3
                && rv.findViewHolderForAdapterPosition(0) != null
                && url(((TkPlayerView) rv.findViewHolderForAdapterPosition(0).itemView).getDetailVideoPlayer()).endsWith("/media/video4.m3u8"));
        assertEquals("Recommend", ((TextView) activity.findViewById(R.id.tv_rank)).getText().toString());
        return (TkShortFragment) activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void theTabPlaysTheFeedAndItsRowFollowsLikesAndFavourites() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        openTab(activity);
        TkPlayerView row = (TkPlayerView) videos(activity).findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.iv_follow).performClick();
        row.findViewById(R.id.tv_love).performClick();
        row.findViewById(R.id.tv_collect).performClick();
        awaitRunning(() -> "y".equals(detail("4").getString("has_love")) && "y".equals(detail("4").getString("has_favorite"))
                && "y".equals(detail("4").getString("is_follow")));
        assertEquals("6", ((TextView) row.findViewById(R.id.tv_love)).getText().toString());
    }

    @Test
    public void watchHistoryIsSentOnlyForVipUsersAfterTenSeconds() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TkShortFragment feed = openTab(activity);
        ShadowLooper.idleMainLooper(12, java.util.concurrent.TimeUnit.SECONDS);
        feed.onVisibleToUserChanged(false, false);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(list("movie/history", new HashMap<>()).isEmpty());

        server.testGrantVip(AppConfig.INSTANCE.getToken(), 30, "1");
        MyApp.getUserInfo().set_vip("y");
        feed.onVisibleToUserChanged(false, false);
        awaitRunning(() -> list("movie/history", new HashMap<>()).size() == 1);
        assertEquals("4", list("movie/history", new HashMap<>()).get(0).getString("id"));
    }

    @Test
    public void aVideoOpensFirstThenTheSimilarOnes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortVideoActivity.class).putExtra("videoId", "5");
        ShortVideoActivity activity = Robolectric.buildActivity(ShortVideoActivity.class, intent).setup().get();
        RecyclerView rv = videos(activity);
        awaitRunning(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1 && rv.findViewHolderForAdapterPosition(0) != null
                && url(((ShortViewAdapter.ViewHolder.HomeVideoViewHolder) rv.findViewHolderForAdapterPosition(0)).getCustomVideoPlayerView().getDetailVideoPlayer()).endsWith("/media/video5p.m3u8"));
        assertEquals("Similar", ((TextView) activity.findViewById(R.id.tv_rank)).getText().toString());
    }

    @Test
    public void aHandedOverListOpensAtItsPositionAndLoadsMore() throws Exception {
        VideoItemBean a = new VideoItemBean(), b = new VideoItemBean();
        a.id = "4";
        b.id = "6";
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "list.json");
        Files.write(file.toPath(), new Gson().toJson(Arrays.asList(a, b)).getBytes());
        HashMap<String, Object> filter = new HashMap<>(Collections.singletonMap("position", "douyin"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherShortVideoActivity.class);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("Key", "6");
        bundle.putSerializable("Key2", filter);
        bundle.putInt("pos", 1);
        bundle.putString("file_path", file.getPath());
        intent.putExtra("bundle", bundle);
        OtherShortVideoActivity activity = Robolectric.buildActivity(OtherShortVideoActivity.class, intent).setup().get();
        RecyclerView rv = videos(activity);
        awaitRunning(() -> rv.findViewHolderForAdapterPosition(1) != null
                && url(((ShortViewAdapter.ViewHolder.HomeVideoViewHolder) rv.findViewHolderForAdapterPosition(1)).getCustomVideoPlayerView().getDetailVideoPlayer()).endsWith("/media/video6p.m3u8"));
        rv.smoothScrollToPosition(0);
        awaitRunning(() -> rv.getAdapter().getItemCount() > 2);
    }
}
