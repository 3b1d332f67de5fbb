/*
 * Covers publishing through PostTypeDialog and PostInputActivity, buying and opening paid and VIP
 * posts through PostViewModel, and the post video player. Everything runs against a logged-in
 * local ApiServer. setUp copies the server's system config and the user into MyApp, so both hold
 * real data before any screen or model is built. The static helpers turn callback requests into
 * blocking calls: each holds the reply in a one-slot array and polls until it fills. CommunityTest
 * imports await and call from here.
 */
package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.haiwang.app1.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.solrifen.media.fiveonehl.bean.response.PostDetailBean;
import com.solrifen.media.fiveonehl.bean.response.PostListBean;
import com.solrifen.media.fiveonehl.bean.response.UserInfoBean;
import com.solrifen.media.fiveonehl.bean.response.system.SystemInfoBean;
import com.solrifen.media.fiveonehl.net.ApiClient;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.ui.index.post.PostVideoAct;
import com.solrifen.media.fiveonehl.ui.post.PostInputActivity;
import com.solrifen.media.fiveonehl.ui.post.PostViewModel;
import com.solrifen.media.fiveonehl.view.PostTypeDialog;
import com.solrifen.media.fiveonehl.view.video.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

/** Publishing a post, and the paywall of a post's detail (buying with the balance, VIP posts) through PostViewModel. */
@RunWith(RobolectricTestRunner.class)
public class CommunityPostTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiTestSupport.startServerAndLogIn();
        // Both replies load before any test runs, and call fails the test if either request
        // errors.
        MyApp.setConfig(call("system/info", SystemInfoBean.class, new HashMap<>()));
        MyApp.setUserInfo(call("user/info", UserInfoBean.class, new HashMap<>()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void publishingNeedsATitleAndSendsThePostWithItsPictures() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Dialog types = PostTypeDialog.Companion.showPostTypeDialog(activity);
        types.show();
        types.findViewById(R.id.ll_dialog_posttype_img).performClick();
        Intent input = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostInputActivity.class.getName(), input.getComponent().getClassName());

        PostInputActivity screen = Robolectric.buildActivity(PostInputActivity.class, input).setup().get();
        // Submitting without a title must neither close the screen nor create a post. Moving the
        // main looper on 700 ms lets any delayed close happen first, and the search still returns
        // the 4 existing posts.
        screen.rightTitleView.performClick();
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertFalse(screen.isFinishing());
        assertEquals(4, posts(new HashMap<>()).size());

        // A 3-byte temp file handed over as a picked PNG gives the post one picture to upload.
        File picture = File.createTempFile("pic", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setMimeType("image/png");
        screen.addPictures(Collections.singletonList(media));
        ((EditText) screen.findViewById(R.id.et_post_title)).setText("My post");
        ((EditText) screen.findViewById(R.id.et_post_content)).setText("My text");
        screen.rightTitleView.performClick();
        // The screen finishes only after a successful publish.
        await(screen::isFinishing);

        List<PostListBean> mine = posts(Collections.singletonMap("keyWords", "My post"));
        assertEquals(1, mine.size());
        assertEquals("My text", mine.get(0).content);
        // The stored picture address lies under the server's /media/upload/ path, which shows the
        // file was sent with the post.
        assertTrue(mine.get(0).files.get(0).image.contains("/media/upload/"));
    }

    @Test
    public void aPaidPostIsBoughtOnlyWhenTheBalanceAllowsAndThenPlaysItsVideo() {
        PostViewModel model = new PostViewModel();
        // Without balance, post "2" is not sold and stays locked.
        assertFalse("no balance, no purchase", buy(model, "2"));
        assertEquals("n", detail(model, "2").can_view);

        server.testSetBalance(AppConfig.INSTANCE.getToken(), 10);
        assertTrue(buy(model, "2"));
        // Post "2" costs 3, so the balance goes from 10 to 7, and a second purchase is refused.
        assertEquals("7", MyApp.getUserInfo().getBalance());
        assertFalse("bought once", buy(model, "2"));
        PostDetailBean post = detail(model, "2");
        assertEquals("y", post.can_view);
        // The second file is the video, and it becomes viewable after purchase.
        PostDetailBean.FilesBean video = post.files.get(1);
        assertEquals("y", video.video_can_view);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostVideoAct.class).putExtra("file", video);
        PostVideoAct player = Robolectric.buildActivity(PostVideoAct.class, intent).setup().get();
        // The test expects the player's state to be above 0 once it opens the bought video.
        assertTrue(player.getPlayer().getCurrentState() > 0);
    }

    @Test
    public void aPostVideoThatFailsToLoadClosesItsLoadingDialog() {
        PostDetailBean.FilesBean file = new PostDetailBean.FilesBean();
        // A video address that cannot load must drive the player to its error state.
        file.video = "broken";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostVideoAct.class).putExtra("file", file);
        PostVideoAct player = Robolectric.buildActivity(PostVideoAct.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(GSYVideoView.CURRENT_STATE_ERROR, player.getPlayer().getCurrentState());
        Dialog loading = ShadowDialog.getLatestDialog();
        // The latest dialog must be the LoadingDialog, and it must be closed after the failure.
        assertTrue(loading instanceof LoadingDialog && !loading.isShowing());
    }

    @Test
    public void aVipPostIsNotSoldAndOpensForMembersWithItsHiddenLink() {
        PostViewModel model = new PostViewModel();
        server.testSetBalance(AppConfig.INSTANCE.getToken(), 10);
        // Even with enough balance, VIP post "4" is not sold, and its hidden files stay empty.
        assertFalse("VIP only", buy(model, "4"));
        assertEquals("", detail(model, "4").hide_files);

        // After VIP is granted, the same detail is viewable and carries the hidden link.
        server.testGrantVip(AppConfig.INSTANCE.getToken(), 30, "1");
        PostDetailBean post = detail(model, "4");
        assertEquals("y", post.can_view);
        assertEquals("Hidden link 4", post.hide_files);
    }

    // ---- helpers ----

    /** Like ApiTestSupport.await, but the main looper's clock moves on too (layout passes, click throttling); CommunityTest uses it too. */
    static void await(BooleanSupplier condition) {
        ApiTestSupport.await(condition, 20, 10_000);
    }

    /**
     * Blocks on a request. Success stores the reply, and error throws an AssertionError, so a
     * failing request fails the test. A null reply is never accepted, because null marks "no
     * answer yet".
     */
    static <T> T call(String path, Class<T> clazz, Map<String, ?> params) {
        Object[] result = {null};
        ApiClient.INSTANCE.request(path, clazz, new HashMap<>(params), t -> {
            result[0] = t;
            return Unit.INSTANCE;
        }, e -> {
            throw new AssertionError(e);
        });
        await(() -> result[0] != null);
        return clazz.cast(result[0]);
    }

    /**
     * Returns the flag passed to postDoBuy's callback; the Boolean slot tells "no answer yet"
     * (null) apart from false.
     */
    private static boolean buy(PostViewModel model, String id) {
        Boolean[] bought = {null};
        model.postDoBuy(id, ok -> {
            bought[0] = ok;
            return Unit.INSTANCE;
        });
        await(() -> bought[0] != null);
        return bought[0];
    }

    private static PostDetailBean detail(PostViewModel model, String id) {
        // Clearing the LiveData first makes the await wait for this request's reply instead of
        // returning the previous detail.
        model.getPostDetailBean().setValue(null);
        model.postDetail(id);
        await(() -> model.getPostDetailBean().getValue() != null);
        return model.getPostDetailBean().getValue();
    }

    private static List<PostListBean> posts(Map<String, String> params) {
        // Only the first list the callback delivers is used, copied into a new list. Errors are
        // ignored, which leaves the await unmet.
        List<List<? extends PostListBean>> result = new ArrayList<>();
        ApiClient.INSTANCE.requestList("post/search", PostListBean.class, new HashMap<>(params), l -> {
            result.add(l);
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE);
        await(() -> !result.isEmpty());
        return new ArrayList<>(result.get(0));
    }
}
