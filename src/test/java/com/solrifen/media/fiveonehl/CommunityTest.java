/*
 * Drives the community screens with real activities and fragments. It covers the community tab's
 * post lists, ad banner and post button, a post's detail with its likes, paywall and VIP gate, and
 * the tag and author pages. Each test runs on a logged-in local ApiServer, with MyApp's config and
 * user loaded through CommunityPostTest's blocking call. Tests wait with that class's await, which
 * also advances the main looper. Server-side changes such as balance or VIP are made through the
 * server's test methods, followed by a reload of the user or the detail whenever a screen must see
 * them.
 */
package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.solrifen.media.fiveonehl.CommunityPostTest.await;
import static com.solrifen.media.fiveonehl.CommunityPostTest.call;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haiwang.app1.R;
import com.solrifen.media.fiveonehl.bean.response.PostDetailBean;
import com.solrifen.media.fiveonehl.bean.response.PostListBean;
import com.solrifen.media.fiveonehl.bean.response.UpHomeBean;
import com.solrifen.media.fiveonehl.bean.response.UserInfoBean;
import com.solrifen.media.fiveonehl.bean.response.system.SystemInfoBean;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.ui.movie.MovieDetailsActivity;
import com.solrifen.media.fiveonehl.ui.dialog.BuyDialog;
import com.solrifen.media.fiveonehl.ui.index.BottomTab;
import com.solrifen.media.fiveonehl.ui.index.post.HomeCommunityFragment;
import com.solrifen.media.fiveonehl.ui.index.post.PostVideoAct;
import com.solrifen.media.fiveonehl.ui.index.post.block.PostCategoryDetailActivity;
import com.solrifen.media.fiveonehl.ui.post.PostInputActivity;
import com.solrifen.media.fiveonehl.ui.post.topic.PostDetailActivityNew;
import com.solrifen.media.fiveonehl.ui.post.user.UserPostHomeActivity;
import com.solrifen.media.fiveonehl.ui.search.child.NewPostListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;


/** The community screens: the tabs and post lists, the post button, a post's detail and its paywall, tag and author pages. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiTestSupport.startServerAndLogIn();
        MyApp.setConfig(call("system/info", SystemInfoBean.class, new HashMap<>()));
        // The user is loaded here and again after VIP is granted, so MyApp matches the server's
        // state.
        loadUser();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void communityTabListsPostsInEachOrderAndOpensADetail() {
        FragmentActivity activity = host(HomeCommunityFragment.Companion.newInstance(BottomTab.Tab4));
        // list returns null until a fragment with that order has a view, so it is checked before
        // its data; each list must reach 5 rows, one of them an ad row.
        await(() -> list(activity, "new") != null && list(activity, "hot") != null
                && list(activity, "new").getAdapter().getData().size() == 5 && list(activity, "hot").getAdapter().getData().size() == 5);
        NewPostListFragment newest = list(activity, "new");
        // The newest order puts Post 4 on top, while the hot order starts with Post 3.
        assertEquals("Post 4", newest.getAdapter().getData().get(0).title);
        assertEquals("Post 3", list(activity, "hot").getAdapter().getData().get(0).title);
        // Row 2 is an ad row of type 0 holding 2 ads, and post rows such as row 3 have type 1.
        PostListBean adRow = newest.getAdapter().getData().get(2);
        assertEquals(0, adRow.getItemType());
        assertEquals(2, adRow.ads.size());
        assertEquals(1, newest.getAdapter().getData().get(3).getItemType());
        RecyclerView banner = activity.findViewById(R.id.banner2);
        assertEquals(2, banner.getAdapter().getItemCount());
        View[] ad = {null};
        await(() -> (ad[0] = banner.getLayoutManager().findViewByPosition(0)) != null && ad[0].getHeight() > 0); // laid out, and it scrolls on by itself
        ad[0].performClick();
        assertEquals(MovieDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName()); // movieDetail://1
        // The ad tap is also reported to the server as an "ad" event with id "11".
        await(() -> server.testEvents().stream().anyMatch(e -> "ad".equals(e.getString("type")) && "11".equals(e.getString("id"))));

        // Tapping the top row, Post 4, opens its detail with id "4".
        newest.onItemClick(newest.getAdapter(), newest.rv_content, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailActivityNew.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra(PostDetailActivityNew.Companion.getId_key()));

        activity.findViewById(R.id.iv_post_communityhome).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_posttype_imgvideo).performClick();
        Intent input = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostInputActivity.class.getName(), input.getComponent().getClassName());
        // The image-and-video option opens the editor with type 2.
        assertEquals(2, input.getIntExtra("type", 0));
    }

    @Test
    public void postDetailShowsTheFreePostAndTogglesLikeFavouriteAndFollow() {
        Activity activity = detail("1");
        // Post 1 is free, so there is no blur over it and its file list shows.
        assertEquals("Uploader 1", text(activity, R.id.tv_postdetail_nickname));
        assertEquals(View.GONE, activity.findViewById(R.id.cl_blur).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rv_postdetail_files).getVisibility());

        activity.findViewById(R.id.tv_zan).performClick();
        await(() -> "2".equals(text(activity, R.id.tv_zan)));
        // Moving the main looper clock on 700 ms lets the click throttle pass before the next tap.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.tv_collect).performClick();
        await(() -> "1".equals(text(activity, R.id.tv_collect)));
        activity.findViewById(R.id.tv_postuser_follow).performClick();
        // Follow is checked on the server: the home page of user 9001 must report is_follow "y".
        await(() -> "y".equals(call("user/home", UpHomeBean.class, Collections.singletonMap("id", "9001")).is_follow));

        RecyclerView tags = activity.findViewById(R.id.rv_tag_post);
        BaseQuickAdapter<?, ?> tagAdapter = (BaseQuickAdapter<?, ?>) tags.getAdapter();
        // The tag list's listener is called directly for the first row, which opens the tag page.
        tagAdapter.getOnItemClickListener().onItemClick(tagAdapter, tags, 0);
        Intent tag = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostCategoryDetailActivity.class.getName(), tag.getComponent().getClassName());
    }

    @Test
    public void aPaidPostOpensAfterBuyingItThroughTheBuyDialog() {
        Activity activity = detail("2");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_blur).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unlock_price).getVisibility());
        // Post 2 is paid: the blur and the price show, and the video cover stays hidden until the
        // post is bought.
        assertEquals("3购买", text(activity, R.id.tv_original_price));
        assertEquals(View.GONE, activity.findViewById(R.id.con_cover).getVisibility());

        server.testSetBalance(AppConfig.INSTANCE.getToken(), 10);
        activity.findViewById(R.id.tv_original_price).performClick();
        await(() -> buyDialog(activity) != null);
        // Submitting through the dialog's callback pays 3 of the 10, leaving 7, and lifts the
        // blur.
        buyDialog(activity).getSubmit().invoke();
        await(() -> activity.findViewById(R.id.cl_blur).getVisibility() == View.GONE);
        assertEquals("7", MyApp.getUserInfo().getBalance());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.con_cover).getVisibility());
        activity.findViewById(R.id.con_cover).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostVideoAct.class.getName(), video.getComponent().getClassName());
        tapFirst(activity, R.id.rv_rich_content); // its text: no picture to preview
        assertNull(shadowOf(activity).getNextStartedActivity());
        tapFirst(activity, R.id.rv_postdetail_files);
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getParcelableArrayListExtra("previewSelectList").size()); // loaded twice, shown once
    }

    @Test
    public void aVipPostSendsOthersToMembershipAndOpensForMembers() {
        Activity activity = detail("4");
        // Post 4 is VIP-only, so a non-member sees only the membership button, with neither price
        // nor VIP purchase.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_open_member).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.unlock_price).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_vip_buy).getVisibility());
        activity.findViewById(R.id.tv_open_member).performClick();
        assertEquals("com.solrifen.media.fiveonehl.ui.vip.BuyActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        server.testGrantVip(AppConfig.INSTANCE.getToken(), 30, "1");
        // After VIP is granted, the user must be reloaded so MyApp, and the next detail screen,
        // see the membership.
        loadUser();
        Activity member = detail("4");
        assertEquals(View.GONE, member.findViewById(R.id.cl_blur).getVisibility());
        // A member sees post 4 unblurred with its hidden link, while on paid post 2 the VIP
        // purchase replaces the unlock price.
        assertEquals("Hidden link 4", text(member, R.id.tv_hidesource_link));
        Activity paid = detail("2");
        assertEquals(View.VISIBLE, paid.findViewById(R.id.tv_vip_buy).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.unlock_price).getVisibility());
    }

    @Test
    public void tagAndAuthorPagesListTheirPosts() {
        Intent tag = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PostCategoryDetailActivity.class)
                .putExtra("id", "1").putExtra("position", "normal");
        FragmentActivity tagPage = Robolectric.buildActivity(PostCategoryDetailActivity.class, tag).setup().get();
        // Tag 1's page is titled "#Tag 1" and lists Post 1 and Post 4.
        await(() -> "#Tag 1".equals(text(tagPage, R.id.tv_title)) && titles(tagPage).size() == 2);
        assertEquals(java.util.Arrays.asList("Post 1", "Post 4"), titles(tagPage));

        Intent author = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), UserPostHomeActivity.class).putExtra("user_id", "9001");
        FragmentActivity authorPage = Robolectric.buildActivity(UserPostHomeActivity.class, author).setup().get();
        // The page of author 9001 carries the author's name and lists Post 1 and Post 3.
        await(() -> "Uploader 1".equals(text(authorPage, R.id.tv_title)) && titles(authorPage).size() == 2);
        assertEquals(java.util.Arrays.asList("Post 1", "Post 3"), titles(authorPage));
    }

    // ---- helpers ----

    private static void loadUser() {
        MyApp.setUserInfo(call("user/info", UserInfoBean.class, new HashMap<>()));
    }

    static FragmentActivity host(Fragment fragment) {
        // Builds a bare activity and commits the fragment into its content at once, so the
        // fragment's views exist on return.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static Activity detail(String id) {
        // Opens a post detail in the "normal" position and waits until its title reads "Post
        // <id>", which marks the detail as loaded.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PostDetailActivityNew.class)
                .putExtra(PostDetailActivityNew.Companion.getId_key(), id)
                .putExtra(PostDetailActivityNew.Companion.getPosition_key(), "normal");
        Activity activity = Robolectric.buildActivity(PostDetailActivityNew.class, intent).setup().get();
        await(() -> ("Post " + id).equals(text(activity, R.id.tv_title)));
        return activity;
    }

    private static void tapFirst(Activity activity, int listId) {
        // Calls the adapter's item listener for position 0 directly, bypassing touch handling.
        RecyclerView list = activity.findViewById(listId);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, list, 0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static BuyDialog buyDialog(Activity activity) {
        // The buy dialog is a fragment tagged "buyDialog", and the lookup gives null until it is
        // shown.
        return (BuyDialog) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("buyDialog");
    }

    private static List<String> titles(FragmentActivity activity) {
        List<String> titles = new ArrayList<>();
        // Reads the titles from the NewPostListFragment in fr_content, in adapter order.
        NewPostListFragment list = (NewPostListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fr_content);
        for (PostListBean post : list.getAdapter().getData()) titles.add(post.title);
        return titles;
    }

    /** The community's post list whose filter has this order and no tag (the "All" page of that tab). */
    @SuppressWarnings("unchecked")
    private static NewPostListFragment list(FragmentActivity activity, String order) {
        // Fragments are gathered from every nesting level, because the tab's lists sit in child
        // fragment managers.
        List<Fragment> all = new ArrayList<>();
        collect(activity.getSupportFragmentManager(), all);
        for (Fragment f : all) {
            // Fragments without a view yet are skipped, so a returned list can be read at once.
            if (!(f instanceof NewPostListFragment) || f.getView() == null) continue;
            Map<String, String> filter = (Map<String, String>) f.requireArguments().getSerializable("filter");
            if (order.equals(filter.get("order")) && !filter.containsKey("tag_id")) return (NewPostListFragment) f;
        }
        // A null return keeps the caller's await waiting.
        return null;
    }

    private static void collect(FragmentManager manager, List<Fragment> into) {
        for (Fragment f : manager.getFragments()) {
            into.add(f);
            // Only added fragments are descended into, because asking an unattached fragment for
            // its child manager throws IllegalStateException.
            if (f.isAdded()) collect(f.getChildFragmentManager(), into);
        }
    }
}
