package com.solrifen.media.fiveonehl;

import static com.solrifen.media.fiveonehl.ShortVideoTestSupport.awaitRunning;
import static com.solrifen.media.fiveonehl.ShortVideoTestSupport.detail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.haiwang.app1.R;
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.ui.index.home.HomeDataHelper;
import com.solrifen.media.fiveonehl.ui.index.selected.child.DownloadClickListener;
import com.solrifen.media.fiveonehl.ui.search.TagDetailActivityNew;
import com.solrifen.media.fiveonehl.utils.DownloadManager;
import com.solrifen.media.fiveonehl.view.text.ImageTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.Unit;

/** The short-video helpers against the server stand-in: purchase, like and favourite, download of unlocked videos, the tag page. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoHelpersTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiTestSupport.startServerAndLogIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Boolean buy(String id) {
        Boolean[] bought = {null};
        HomeDataHelper.INSTANCE.doBuyMovie(id, b -> {
            bought[0] = b;
            return Unit.INSTANCE;
        });
        ApiTestSupport.await(() -> bought[0] != null);
        return bought[0];
    }

    @Test
    public void aLockedVideoStaysOnItsPreviewUntilBoughtThenGetsTheFullStream() {
        server.testSetBalance(AppConfig.INSTANCE.getToken(), 4);
        JSONObject locked = detail("5");
        assertEquals("need_buy", locked.getString("play_error_type"));
        assertEquals("", locked.getJSONArray("play_links").getJSONObject(0).getString("m3u8_url"));
        assertFalse(buy("5"));
        assertEquals("need_buy", detail("5").getString("play_error_type"));

        server.testSetBalance(AppConfig.INSTANCE.getToken(), 5);
        assertTrue(buy("5"));
        assertEquals("0", MyApp.getUserInfo().getBalance());
        JSONObject bought = detail("5");
        assertEquals("none", bought.getString("play_error_type"));
        assertTrue(bought.getJSONArray("play_links").getJSONObject(0).getString("m3u8_url").endsWith("/media/video5.m3u8"));
    }

    @Test
    public void likeAndFavouriteToggleOnTheServer() {
        Object[] liked = {null}, kept = {null};
        HomeDataHelper.INSTANCE.doZan("4", "love", r -> {
            liked[0] = r;
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE);
        HomeDataHelper.INSTANCE.doLove("4", "1", "", r -> {
            kept[0] = r;
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE);
        ApiTestSupport.await(() -> liked[0] != null && kept[0] != null);
        JSONObject video = detail("4");
        assertEquals("y", video.getString("has_love"));
        assertEquals("y", video.getString("has_favorite"));
    }

    @Test
    public void onlyAnUnlockedVideoIsDownloaded() {
        ImageTextView button = new ImageTextView(RuntimeEnvironment.getApplication());
        VideoDetailBean locked = new VideoDetailBean(), free = new VideoDetailBean();
        locked.id = "5";
        free.id = "4";
        new DownloadClickListener(locked).invoke(button);
        new DownloadClickListener(free).invoke(button);
        DownloadManager downloads = DownloadManager.Companion.getInstance();
        awaitRunning(() -> !downloads.getTasks().isEmpty() && downloads.file(downloads.getTasks().get(0)).length() > 0);
        assertEquals(1, downloads.getTasks().size());
        assertEquals("4", downloads.getTasks().get(0).id);
    }

    @Test
    public void theTagPageShowsTheTag() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagDetailActivityNew.class)
                .putExtra(TagDetailActivityNew.KEY_TAG_ID, "1").putExtra(TagDetailActivityNew.KEY_POSITION, "douyin");
        TagDetailActivityNew activity = Robolectric.buildActivity(TagDetailActivityNew.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_name_tag);
        awaitRunning(() -> "#Tag 1".equals(name.getText().toString()));
    }
}
