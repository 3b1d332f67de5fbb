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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.haiwang.app1.R;
import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.ui.index.selected.child.PlayListActivity;
import com.solrifen.media.fiveonehl.ui.index.selected.child.ShortVideoMainFragment;
import com.solrifen.media.fiveonehl.utils.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;

/** PlayListActivity and its ShortVideoMainFragment against the server stand-in: purchase rules, row actions, download, line switch. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoPlayListTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiTestSupport.startServerAndLogIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ShortVideoMainFragment open(String id, String urlEnd) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayListActivity.class).putExtra("id", id).putExtra("params", new HashMap<String, String>());
        PlayListActivity activity = Robolectric.buildActivity(PlayListActivity.class, intent).setup().get();
        ShortVideoMainFragment fragment = (ShortVideoMainFragment) activity.getSupportFragmentManager().getFragments().get(0);
        awaitRunning(() -> fragment.getCurrentPlayer() != null && url(fragment.getCurrentPlayer()).endsWith(urlEnd));
        return fragment;
    }

    private void setBalance(int diamonds) {
        server.testSetBalance(AppConfig.INSTANCE.getToken(), diamonds);
        MyApp.getUserInfo().setBalance(String.valueOf(diamonds));
    }

    @Test
    public void aLockedVideoPlaysItsPreviewUntilBoughtThenTheFullStream() {
        setBalance(4);
        ShortVideoMainFragment fragment = open("5", "/media/video5p.m3u8");
        assertEquals("10", fragment.getViewModel().getLinkCurMaxPre().getValue());

        fragment.doBuyVideo(fragment.getAdapter().getData().get(0));
        assertEquals("need_buy", detail("5").getString("play_error_type"));
        assertTrue(url(fragment.getCurrentPlayer()).endsWith("/media/video5p.m3u8"));

        setBalance(5);
        fragment.doBuyVideo(fragment.getAdapter().getData().get(0));
        awaitRunning(() -> url(fragment.getCurrentPlayer()).endsWith("/media/video5.m3u8"));
        assertEquals("none", fragment.getAdapter().getData().get(0).play_error_type);
        assertEquals("0", MyApp.getUserInfo().getBalance());
        assertNull(fragment.getViewModel().getLinkCurMaxPre().getValue());
    }

    @Test
    public void theListSwipesAndItsRowLikesCollectsCommentsAndDownloads() {
        ShortVideoMainFragment fragment = open("", "/media/video4.m3u8");
        assertEquals(3, fragment.getAdapter().getItemCount());
        View row = fragment.rv_content.getChildAt(0);
        row.findViewById(R.id.itv_love).performClick();
        row.findViewById(R.id.itv_collect).performClick();
        row.findViewById(R.id.itv_download).performClick();
        awaitRunning(() -> "y".equals(detail("4").getString("has_love")) && "y".equals(detail("4").getString("has_favorite"))
                && DownloadManager.Companion.getInstance().file(DownloadManager.Companion.getInstance().getTasks().get(0)).exists());
        awaitRunning(() -> row.findViewById(R.id.itv_love).isSelected());

        row.findViewById(R.id.itv_comment_count).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_input_comment)).setText("Nice");
        dialog.findViewById(R.id.tv_send).performClick();
        awaitRunning(() -> list("movie/comment", new HashMap<>(Collections.singletonMap("id", "4"))).size() == 1);

        fragment.rv_content.smoothScrollToPosition(1);
        awaitRunning(() -> url(fragment.getCurrentPlayer()).endsWith("/media/video5p.m3u8"));
    }

    @Test
    public void aLineThatFailsSwitchesToTheOtherLine() {
        ShortVideoMainFragment fragment = open("", "/media/video4.m3u8");
        VideoDetailBean video = fragment.getAdapter().getData().get(0);
        VideoDetailBean.PlayLinksBean broken = new VideoDetailBean.PlayLinksBean();
        broken.m3u8_url = "broken";
        broken.name = "Line 1";
        video.play_links.add(0, broken);
        video.play_links.get(1).name = "Line 2";
        fragment.playVideo(0);
        awaitRunning(() -> url(fragment.getCurrentPlayer()).endsWith("/media/video4.m3u8") && "Line 2".equals(fragment.getLinkName().getValue()));
    }
}
