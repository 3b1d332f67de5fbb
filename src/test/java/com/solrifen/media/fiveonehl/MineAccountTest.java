/*
 * Drives the Mine-tab screens under Robolectric against a local ApiServer that is started, with a
 * user logged in, before each test. The static helpers share one pattern: a request goes through
 * ApiClient.INSTANCE, its callback writes into a one-element array, and ApiTestSupport.await polls
 * until that slot is filled. User actions are simulated by clicking views, by calling
 * SmartRefreshLayout's listeners through reflection, and by handing activity results over by hand.
 * Several tests switch identity by saving another guest token, so values such as the original
 * token or user id are read before the switch, and the order of calls inside a test matters.
 */
package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.solrifen.media.fiveonehl.bean.response.MessageModel;
import com.solrifen.media.fiveonehl.bean.response.VideoItemBean;
import com.solrifen.media.fiveonehl.bean.response.system.SystemInfoBean;
import com.solrifen.media.fiveonehl.core.BaseListFragment;
import com.solrifen.media.fiveonehl.ui.index.IndexActivity;
import com.solrifen.media.fiveonehl.ui.index.ViewPagerAdapter;
import com.solrifen.media.fiveonehl.ui.mine.HistoryActivity;
import com.solrifen.media.fiveonehl.ui.mine.favority.FavoriteAct;
import com.solrifen.media.fiveonehl.ui.mine.favority.LikeAct;
import com.solrifen.media.fiveonehl.ui.settings.SettingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.haiwang.app1.R;
import com.solrifen.media.fiveonehl.bean.RechargeRecord;
import com.solrifen.media.fiveonehl.bean.TokenBean;
import com.solrifen.media.fiveonehl.bean.response.MessageBean;
import com.solrifen.media.fiveonehl.bean.response.UserInfoBean;
import com.solrifen.media.fiveonehl.net.ApiClient;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.ui.accountvoucher.ScanActivity;
import com.solrifen.media.fiveonehl.ui.chat.NewMsgAdapter;
import com.solrifen.media.fiveonehl.ui.chat.OnlineServiceActivity;
import com.solrifen.media.fiveonehl.ui.mine.AccountPwdActivity;
import com.solrifen.media.fiveonehl.ui.mine.AlterAccountAct;
import com.solrifen.media.fiveonehl.ui.mine.AppStoreActivity;
import com.solrifen.media.fiveonehl.ui.mine.MineFragment1;
import com.solrifen.media.fiveonehl.ui.mine.RemoveShortVideoListFragment;
import com.solrifen.media.fiveonehl.ui.mine.SetAccountActivity;
import com.solrifen.media.fiveonehl.ui.settings.LoginRegistActivity;
import com.solrifen.media.fiveonehl.ui.settings.MineInfoActivity;
import com.solrifen.media.fiveonehl.ui.share.ShareActivity;
import com.solrifen.media.fiveonehl.ui.share.ShareBindActivity;
import com.solrifen.media.fiveonehl.ui.web.WebActivity;

import app.tools.DeepLinkRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

/** The account screens of the Mine tab against the server stand-in: login and register, account set and recovery, nickname, invites. */
@RunWith(RobolectricTestRunner.class)
public class MineAccountTest {

    private ApiServer server;

    @Before
    public void setUp() {
        // A fresh server and login per test keeps users, invites and messages from leaking between
        // tests.
        server = ApiTestSupport.startServerAndLogIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Asks user/info for whoever the current token belongs to, so after guest(..., true) it
     * reports the new user; tests therefore read ids and cards before switching.
     */
    static UserInfoBean me() {
        UserInfoBean[] user = {null};
        ApiClient.INSTANCE.request("user/info", UserInfoBean.class, null, u -> {
            user[0] = u;
            return Unit.INSTANCE;
        });
        ApiTestSupport.await(() -> user[0] != null);
        return user[0];
    }

    /** The text of the latest toast (blankj's ToastUtils shows it in its own view). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown since the last ShadowToast.reset().
        if (toast == null) return null;
        // The message TextView inside the toast's own view is read first; the shadow's text is the
        // fallback when there is no view or no such TextView.
        TextView text = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return text == null ? ShadowToast.getTextOfLatestToast() : text.getText().toString();
    }

    /** Logs in as another guest device; its token is returned, and saved when save is true. */
    static String guest(String device, String invite, boolean save) {
        // invite may be null; tests pass null for a plain guest and an inviter's user id to
        // register an invitee.
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", device);
        params.put("invite", invite);
        TokenBean[] token = {null};
        ApiClient.INSTANCE.request("user/guestLogin", TokenBean.class, params, t -> {
            token[0] = t;
            return Unit.INSTANCE;
        });
        ApiTestSupport.await(() -> token[0] != null);
        // With save false the current session is left alone, which lets a test create invitees
        // while staying logged in as the inviter.
        if (save) MyApp.saveToken(token[0]);
        return token[0].token;
    }

    /** Opens a screen the way the user does: through its entry on the Mine tab. */
    static <T extends Activity> T fromMine(Class<T> type, int entry) {
        // A new host and a new MineFragment1 on each call, so the Mine tab loads its data afresh.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MineFragment1.Companion.newInstance()).commitNow();
        host.findViewById(entry).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        // Fails the test when the entry starts a different screen than the one expected.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The target is built from the exact intent the entry started, so any extras it carries
        // reach the screen.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Calls the server as the logged-in user and waits for its answer. */
    static void call(String path, String... keysAndValues) {
        Map<String, Object> params = new HashMap<>();
        // Arguments are read in pairs: ("id", "3", "type", "love") becomes {id=3, type=love}; an
        // odd count throws ArrayIndexOutOfBoundsException at i + 1.
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        boolean[] done = {false};
        // The answer is parsed as a plain String because only its arrival matters; there is no
        // error callback, so a failing call leaves done unset.
        ApiClient.INSTANCE.request(path, String.class, params, s -> {
            done[0] = true;
            return Unit.INSTANCE;
        });
        ApiTestSupport.await(() -> done[0]);
    }

    static String clip(Activity activity) {
        // Expects a clip to be present and returns the text of its first item.
        return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    static RecyclerView firstList(View view) {
        // Depth-first search that also checks the view itself and returns the first RecyclerView
        // in child order, or null when there is none.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        // The instanceof test sits in the loop condition, so a leaf view ends the loop before any
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = firstList(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    /** What the user's pull on the layout starts: its load-more (up) or refresh (down) listener. */
    static void pull(SmartRefreshLayout layout, boolean up) throws Exception {
        // The listeners live in private fields, so reflection is used; calling them directly runs
        // the same code a pull would start, without any gesture or animation. A renamed field
        // throws NoSuchFieldException, and a layout with no listener set yields null here.
        Field listener = SmartRefreshLayout.class.getDeclaredField(up ? "mLoadMoreListener" : "mRefreshListener");
        listener.setAccessible(true);
        if (up) ((OnLoadMoreListener) listener.get(layout)).onLoadMore(layout);
        else ((OnRefreshListener) listener.get(layout)).onRefresh(layout);
    }

    private static LoginRegistActivity submitLogin(String type, String account, String password) {
        // The type extra picks the mode; the tests pass "register" or "login".
        LoginRegistActivity activity = Robolectric.buildActivity(LoginRegistActivity.class,
                new Intent().putExtra(LoginRegistActivity.Companion.getType_key(), type)).setup().get();
        ((EditText) activity.findViewById(R.id.ed_login_regist_account)).setText(account);
        ((EditText) activity.findViewById(R.id.ed_login_regist_pwd)).setText(password);
        // Clearing earlier toasts lets the wait below see only the toast from this submit.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_loginregist_login).performClick();
        // A toast appears for success and for refusal alike, so it marks that the server has
        // answered.
        ApiTestSupport.await(() -> ShadowToast.getLatestToast() != null);
        return activity;
    }

    @Test
    public void registerThenLoginWithAWrongAndTheRightPassword() {
        // A successful register closes the screen and leaves the session on the new account, as
        // me() then shows.
        assertTrue(submitLogin("register", "alice01", "secret123").isFinishing());
        assertEquals("注册成功", toast());
        assertEquals("alice01", me().getAccount_name());

        LoginRegistActivity wrong = submitLogin("login", "alice01", "nope");
        assertEquals("wrong password", toast());
        // A refused login keeps the screen open with the server's message.
        assertFalse(wrong.isFinishing());
        assertTrue(submitLogin("login", "alice01", "secret123").isFinishing());
        assertEquals("登录成功", toast());
    }

    @Test
    public void accountSetHereIsRecoveredOnAnotherDeviceByPasswordAndByCard() {
        // The original token is kept to prove that both recoveries below return to this same
        // account.
        String mine = AppConfig.INSTANCE.getToken();
        SetAccountActivity set = fromMine(SetAccountActivity.class, R.id.ll_mine_account_);
        ((EditText) set.findViewById(R.id.et_account)).setText("bob123");
        ((EditText) set.findViewById(R.id.et_pwd)).setText("pass");
        // With the short password "pass" the confirm button stays disabled; after "password1" the
        // click goes through and the screen finishes.
        assertFalse(set.findViewById(R.id.btn_confirm).isEnabled());
        ((EditText) set.findViewById(R.id.et_pwd)).setText("password1");
        set.findViewById(R.id.btn_confirm).performClick();
        ApiTestSupport.await(set::isFinishing);
        // account_slat is the card content scanned later on the third device.
        String card = me().getAccount_slat();
        // Refreshing the cached user makes the same Mine entry, which opened SetAccountActivity
        // while no account existed, now open AccountPwdActivity with the account name.
        MyApp.setUserInfo(me());
        assertEquals("bob123", ((TextView) fromMine(AccountPwdActivity.class, R.id.ll_mine_account_).findViewById(R.id.tv_account)).getText().toString());

        // Saving a guest token for a new device means the recovery below starts from a different
        // session.
        guest("other-device", null, true);
        AlterAccountAct byPassword = Robolectric.buildActivity(AlterAccountAct.class).setup().get();
        ((EditText) byPassword.findViewById(R.id.et_account)).setText("bob123");
        ((EditText) byPassword.findViewById(R.id.et_pwd)).setText("password1");
        byPassword.findViewById(R.id.btn_confirm).performClick();
        ApiTestSupport.await(byPassword::isFinishing);
        assertEquals(mine, AppConfig.INSTANCE.getToken());

        guest("third-device", null, true);
        // Camera permission is granted up front so the card button can start the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AlterAccountAct byCard = Robolectric.buildActivity(AlterAccountAct.class).setup().get();
        byCard.findViewById(R.id.iv_id_card).performClick();
        Intent scan = shadowOf(byCard).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner is built with SCAN_RESULT already set to the card, and its return button
        // turns that into its result.
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, new Intent().putExtra("SCAN_RESULT", card)).setup().get();
        scanner.findViewById(R.id.return_scan_result).performClick();
        // The result is passed to byCard by hand because the two activities were built separately
        // and nothing routes results between them.
        shadowOf(byCard).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        ApiTestSupport.await(byCard::isFinishing);
        assertEquals(mine, AppConfig.INSTANCE.getToken());
    }

    @Test
    public void aCardScannedFromTheLoginScreenRecoversItsAccountAndAnUnknownOneIsRefused() {
        String mine = AppConfig.INSTANCE.getToken(), card = me().getAccount_slat();
        guest("other-device", null, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The unknown code comes first: it must leave the login screen open, while the real card
        // finishes it and restores the original token.
        for (String code : new String[]{"nosuchcode", card}) {
            LoginRegistActivity login = Robolectric.buildActivity(LoginRegistActivity.class).setup().get();
            login.findViewById(R.id.tv_fast_login_scan).performClick();
            Intent scan = shadowOf(login).getNextStartedActivityForResult().intent;
            assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
            // Here the scanner is skipped and the result intent is fed straight to the login
            // screen.
            shadowOf(login).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
            ApiTestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the recovery answered
            assertEquals(code.equals(card), login.isFinishing());
        }
        assertEquals(mine, AppConfig.INSTANCE.getToken());
    }

    @Test
    public void nicknameSavesOnlyAfterAChange() {
        MineInfoActivity activity = fromMine(MineInfoActivity.class, R.id.ll_mine_info);
        // The nickname field starts empty and is filled once the profile loads; the server's
        // default nickname begins with "Guest".
        ApiTestSupport.await(() -> ((EditText) activity.findViewById(R.id.et_nick)).getText().toString().startsWith("Guest"));
        // The save button in the title bar stays disabled until the nickname differs from the
        // loaded one.
        assertFalse(activity.rightTitleView.isEnabled());
        ((EditText) activity.findViewById(R.id.et_nick)).setText("New name");
        assertTrue(activity.rightTitleView.isEnabled());
        activity.rightTitleView.performClick();
        // The cached user is updated only after the server accepts the change, and me() then
        // confirms the server's copy.
        ApiTestSupport.await(() -> "New name".equals(MyApp.getUserInfo().getNickname()));
        assertEquals("New name", me().getNickname());
    }

    @Test
    public void mineTabShowsTheUserAndTheVipState() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // VIP is granted before the fragment is attached, so its first load already sees it.
        server.testGrantVip(AppConfig.INSTANCE.getToken(), 30, "1");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MineFragment1.Companion.newInstance()).commitNow();
        TextView vip = host.findViewById(R.id.tv_vip_groupname);
        // The VIP line's text ends with the expiry suffix only for a user who has VIP.
        ApiTestSupport.await(() -> vip.getText().toString().endsWith("到期"));
        assertEquals(me().getNickname(), ((TextView) host.findViewById(R.id.tv_nickname)).getText().toString());
        assertTrue(((TextView) host.findViewById(R.id.tv_user_id)).getText().toString().contains(me().getUsername()));
    }

    @Test
    public void inviteScreenListsInviteesAndCopiesTheLink() {
        // save is false, so the invitee is registered while the session stays with the inviter.
        guest("friend", me().getUser_id(), false);
        ShareActivity activity = fromMine(ShareActivity.class, R.id.ll_mine_share);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The one invitee appears as the only row.
        ApiTestSupport.await(() -> list.getAdapter().getItemCount() == 1);
        ApiTestSupport.await(() -> ((TextView) activity.findViewById(R.id.tv_link1)).getText().length() > 0);
        activity.findViewById(R.id.iv_link1).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link ends with ?code= followed by the inviter's user id.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("?code=" + me().getUser_id()));
    }

    @Test
    public void inviteListLoadMoreThatFailsAsksForTheSamePageAgain() throws Exception {
        String inviter = me().getUser_id();
        // 21 invitees fill one 20-row page and leave one row for page two.
        for (int i = 0; i < 21; i++) guest("friend" + i, inviter, false);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        ApiTestSupport.await(() -> list.getAdapter().getItemCount() == 20);
        // Pointing the base URL at an unknown path makes the next load-more fail.
        AppConfig.INSTANCE.setBaseUrl(server.baseUrl() + "gone/");
        pull(activity.findViewById(R.id.refresh_layout), true);
        // After the failure the page counter is still 1, so the next pull asks for page two again.
        ApiTestSupport.await(() -> activity.getCurrentPage() == 1);
        AppConfig.INSTANCE.setBaseUrl(server.baseUrl());
        pull(activity.findViewById(R.id.refresh_layout), true);
        // With the URL restored, the retried load-more appends the 21st invitee.
        ApiTestSupport.await(() -> list.getAdapter().getItemCount() == 21);
    }

    @Test
    public void inviterIsBoundOnce() {
        String inviter = me().getUser_id();
        // The inviter's id was read before switching to a fresh guest who will bind to it.
        guest("invitee", null, true);
        ShareBindActivity activity = Robolectric.buildActivity(ShareBindActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_bind)).setText(inviter);
        activity.findViewById(R.id.tv_bind_invitecode).performClick();
        ApiTestSupport.await(activity::isFinishing);
        // The server names the parent as "Guest " followed by the inviter's id.
        assertEquals("Guest " + inviter, me().getParent_name());

        ShareBindActivity again = Robolectric.buildActivity(ShareBindActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.et_bind)).setText(inviter);
        // Resetting toasts lets the wait below catch the refusal of the second bind.
        ShadowToast.reset();
        again.findViewById(R.id.tv_bind_invitecode).performClick();
        ApiTestSupport.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("already bound", toast());
    }

    @Test
    public void serviceChatShowsTheFaqCardAndSendsText() {
        // Opened with Key "-1", the chat shows the FAQ card as its only row.
        OnlineServiceActivity activity = Robolectric.buildActivity(OnlineServiceActivity.class,
                new Intent().putExtra("Key", "-1")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        NewMsgAdapter adapter = (NewMsgAdapter) list.getAdapter();
        ApiTestSupport.await(() -> adapter.getData().size() == 1);
        assertEquals(MessageBean.TYPE_OFFICIAL_REPLY, adapter.getData().get(0).type);
        ((EditText) activity.findViewById(R.id.et_content)).setText("hello");
        activity.findViewById(R.id.iv_send).performClick();
        ApiTestSupport.await(() -> adapter.getData().size() == 2);
        assertEquals("hello", adapter.getData().get(1).content);
        // Sending clears the input box.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_content)).getText().toString());

        // A second chat screen reloads history from the server, which holds "hello" but not the
        // FAQ card at index 0.
        OnlineServiceActivity again = Robolectric.buildActivity(OnlineServiceActivity.class,
                new Intent().putExtra("Key", "-1")).setup().get();
        NewMsgAdapter history = (NewMsgAdapter) ((RecyclerView) again.findViewById(R.id.recycler_view)).getAdapter();
        ApiTestSupport.await(() -> history.getData().size() == 2);
        assertEquals("hello", history.getData().get(0).content);
    }

    @Test
    public void serviceChatHistoryThatFailsTellsTheUserAndKeepsThePage() throws Exception {
        OnlineServiceActivity chat = Robolectric.buildActivity(OnlineServiceActivity.class, new Intent().putExtra("Key", "-1")).setup().get();
        NewMsgAdapter adapter = (NewMsgAdapter) ((RecyclerView) chat.findViewById(R.id.recycler_view)).getAdapter();
        ApiTestSupport.await(() -> adapter.getData().size() == 1);
        // The failing path makes the load-more of older messages fail on the server side.
        AppConfig.INSTANCE.setBaseUrl(server.baseUrl() + "gone/");
        ShadowToast.reset();
        pull(chat.findViewById(R.id.refresh_layout), true);
        ApiTestSupport.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("unknown path", toast());
        // A failed load leaves the page counter at 1.
        assertEquals(1, chat.getCurrentPage());
    }

    @Test
    public void serviceChatSendsTheRechargeComplaintOnceNotOnEveryRefresh() throws Exception {
        // Key "1" with a RechargeRecord opens the chat as a complaint about that recharge, whose
        // serial SN1 goes into a message.
        OnlineServiceActivity chat = Robolectric.buildActivity(OnlineServiceActivity.class, new Intent().putExtra("Key", "1")
                .putExtra("Key1", new RechargeRecord("SN1", "Pay 1", "2024-01-01"))).setup().get();
        NewMsgAdapter adapter = (NewMsgAdapter) ((RecyclerView) chat.findViewById(R.id.recycler_view)).getAdapter();
        ApiTestSupport.await(() -> adapter.getData().size() == 1);
        // A refresh must not send the complaint again.
        pull(chat.findViewById(R.id.refresh_layout), false);
        // The wait ends once the refresh has replaced the first row's local time label "刚刚" with
        // the server's.
        ApiTestSupport.await(() -> !"刚刚".equals(adapter.getData().get(0).time_label));
        ((EditText) chat.findViewById(R.id.et_content)).setText("hello");
        chat.findViewById(R.id.iv_send).performClick();
        ApiTestSupport.await(() -> "hello".equals(adapter.getData().get(adapter.getData().size() - 1).content));
        // After a refresh and a send, exactly one message mentions SN1.
        assertEquals(1, adapter.getData().stream().filter(m -> m.content.contains("SN1")).count());
    }

    @Test
    public void appStoreListsTheAppsAndWebShowsTheInnerLink() {
        AppStoreActivity store = fromMine(AppStoreActivity.class, R.id.ll_mine_hotapps);
        RecyclerView apps = store.findViewById(R.id.recycler_view);
        // The server offers one app in the store.
        ApiTestSupport.await(() -> apps.getAdapter().getItemCount() == 1);
        for (String page : new String[]{"example.org/a", "https://example.org/b"}) { // a web address stays in the app too
            DeepLinkRouter.INSTANCE.openUrl(store, "inner://" + page);
            // The web screen is built from the intent the router started.
            WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
            assertEquals(page, shadowOf((WebView) web.findViewById(R.id.web_container)).getLastLoadedUrl());
        }
    }

    @Test
    public void settingRowsOpenTheirScreensCopyClearCheckTheVersionAndSwitchTheTab() throws Exception {
        ApiTestSupport.handOverAudioService();
        // IndexActivity is reached the normal way from the splash screen, so its tab bar can be
        // checked once settings closes.
        IndexActivity index = HomeStartTest.index(HomeStartTest.splashToIndex());
        Application app = RuntimeEnvironment.getApplication();
        // The package gets a version name before the settings screen reads it for the version row.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        SettingActivity settings = fromMine(SettingActivity.class, R.id.account_setting);
        // "去绑定" in the parent row shows that this user has no inviter and that the screen has
        // loaded.
        ApiTestSupport.await(() -> "去绑定".equals(((TextView) settings.findViewById(R.id.text_parent_name)).getText().toString()));
        // Each row id is paired with the screen its click must start.
        Object[][] rows = {{R.id.ll_account_personalinfo, MineInfoActivity.class}, {R.id.ll_account_login_regist, LoginRegistActivity.class},
                {R.id.ll_account_findback, AlterAccountAct.class}, {R.id.ll_group, ShareBindActivity.class}};
        for (Object[] row : rows) {
            settings.findViewById((int) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        settings.findViewById(R.id.mine_copy_id).performClick();
        assertEquals(me().getUsername(), clip(settings));
        settings.findViewById(R.id.tv_merchant_copy).performClick();
        assertEquals(MyApp.getConfig().service_link, clip(settings));

        // A file placed in the cache directory must be gone after the clear-cache row is clicked.
        File cached = new File(settings.getCacheDir(), "cached.bin");
        assertTrue(cached.createNewFile());
        settings.findViewById(R.id.ll_cache_clears).performClick();
        assertFalse(cached.exists());
        settings.findViewById(R.id.ll_IDcard).performClick();
        // The ID card and update dialogs are found by their fragment tags once they are shown.
        ApiTestSupport.await(() -> settings.getSupportFragmentManager().findFragmentByTag("IdcardDialog") != null);
        settings.findViewById(R.id.ll_version).performClick();
        ApiTestSupport.await(() -> settings.getSupportFragmentManager().findFragmentByTag("updateDialog") != null);

        settings.findViewById(R.id.ll_center).performClick();
        assertTrue(settings.isFinishing());
        // The center row finishes settings and checks the second button of the index screen's tab
        // bar.
        assertEquals(((RadioGroup) index.findViewById(R.id.rg_nav)).getChildAt(1).getId(), ((RadioGroup) index.findViewById(R.id.rg_nav)).getCheckedRadioButtonId());
    }

    @Test
    public void favouritesAndLikesShowSixTabsWithWhatWasMarked() {
        // Video 1 is favourited and video 3 liked; video 4, a short video, is favourited and liked
        // as well.
        call("movie/doFavorite", "id", "1");
        call("movie/doYesOrNotLove", "id", "3", "type", "love");
        call("movie/doFavorite", "id", "4"); // a short video: not on the long-video tab
        call("movie/doYesOrNotLove", "id", "4", "type", "love");
        // Each row holds the screen class, its Mine entry and the one title expected on its first
        // tab.
        Object[][] screens = {{FavoriteAct.class, R.id.ll_mine_favorite, "Video 1"}, {LikeAct.class, R.id.ll_mine_like, "Video 3"}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            FragmentActivity activity = fromMine((Class<FragmentActivity>) screen[0], (int) screen[1]);
            ViewPager pages = activity.findViewById(R.id.vp_content);
            // Six pages and six tabs must match.
            assertEquals(6, pages.getAdapter().getCount());
            assertEquals(6, ((SlidingTabLayout) activity.findViewById(R.id.tab_history)).getTabCount());
            Fragment first = ((ViewPagerAdapter) pages.getAdapter()).getItem(0);
            RecyclerView[] list = {null};
            // The first page's view may not exist yet; the condition finds and stores its list as
            // a side effect, then waits for exactly one row.
            HomeStartTest.await(() -> first.getView() != null && (list[0] = firstList(first.getView())) != null
                    && ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData().size() == 1);
            assertEquals(screen[2], ((VideoItemBean) ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData().get(0)).name);
        }
    }

    @Test
    public void historyListsWatchedShortVideosAndDeletesOne() {
        // Video 1 and short video 4 are both watched, but the history screen must list only the
        // short one.
        call("movie/doHistory", "id", "1", "time", "30");
        call("movie/doHistory", "id", "4", "time", "20");
        HistoryActivity history = fromMine(HistoryActivity.class, R.id.ll_mine_history);
        BaseListFragment<?> list = (BaseListFragment<?>) history.getSupportFragmentManager().findFragmentById(R.id.frag_content);
        ApiTestSupport.await(() -> list.getAdapter().getData().size() == 1);
        // MineWalletTest.laidOut gives the rows real child views so that row 0 can be read and
        // clicked.
        RecyclerView rows = MineWalletTest.laidOut(list.rv_content);
        // The description shows the watch time passed for video 4 ("20").
        assertEquals("20", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_hisDesc)).getText().toString());
        assertEquals("Uploader 2", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_creatorName)).getText().toString());
        // Clicking the row's delete button must remove it and leave the list empty.
        rows.getChildAt(0).findViewById(R.id.right_item).performClick();
        ApiTestSupport.await(() -> list.getAdapter().getData().isEmpty());
    }

    @Test
    public void eachHistoryListKeepsItsOwnType() {
        call("movie/doHistory", "id", "1", "time", "30");
        call("movie/doHistory", "id", "4", "time", "20");
        RemoveShortVideoListFragment shorts = RemoveShortVideoListFragment.Companion.newInstance("short", l -> Unit.INSTANCE);
        // A "long" instance is created after the short one but never attached; the attached list
        // must still ask for short videos only and show one row.
        RemoveShortVideoListFragment.Companion.newInstance("long", l -> Unit.INSTANCE);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shorts).commitNow();
        ApiTestSupport.await(() -> !shorts.getAdapter().getData().isEmpty());
        assertEquals(1, shorts.getAdapter().getData().size());
    }

    @Test
    public void serviceChatPagesOlderMessagesAndSendsAPickedImage() throws Exception {
        // 22 messages span two 20-message pages.
        for (int i = 1; i <= 22; i++) call("user/sendMessage", "content", "m" + i, "type", "text");
        SystemInfoBean[] config = {null};
        ApiClient.INSTANCE.request("system/info", SystemInfoBean.class, null, c -> {
            config[0] = c;
            return Unit.INSTANCE;
        });
        ApiTestSupport.await(() -> config[0] != null);
        // The server's system info is stored as the app config before the chat opens.
        MyApp.setConfig(config[0]);
        OnlineServiceActivity chat = fromMine(OnlineServiceActivity.class, R.id.ll_mine_onlineservice);
        NewMsgAdapter adapter = (NewMsgAdapter) ((RecyclerView) chat.findViewById(R.id.recycler_view)).getAdapter();
        // 21 rows are page one, m3 to m22 at indices 0 to 19, plus one more row after them.
        ApiTestSupport.await(() -> adapter.getData().size() == 21);
        assertEquals("m3", adapter.getData().get(0).content);
        assertEquals("m22", adapter.getData().get(19).content);
        pull(chat.findViewById(R.id.refresh_layout), true);
        // Loading older messages puts m1 and m2 at the top, making 23 rows.
        ApiTestSupport.await(() -> adapter.getData().size() == 23);
        assertEquals("m1", adapter.getData().get(0).content);
        assertEquals("m2", adapter.getData().get(1).content);

        chat.findViewById(R.id.iv_photo).performClick();
        // Tapping the photo button starts the picture picker.
        assertTrue(shadowOf(chat).getNextStartedActivity().getComponent().getClassName().startsWith("com.luck.picture"));
        File picked = new File(chat.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 4 by 3 PNG is written so the chat has an actual file to send.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setCompressPath(picked.getPath());
        // The picker's static result listener is called directly, as if the user had picked this
        // file.
        PictureSelectionConfig.listener.onResult(new ArrayList<>(Collections.singletonList(media)));
        ApiTestSupport.await(() -> adapter.getData().size() == 24);
        // The image is appended at the end as row 24.
        assertEquals(MessageBean.TYPE_IMAGE, adapter.getData().get(23).type);
        MessageModel[] history = {null};
        ApiClient.INSTANCE.request("user/chatMessages", MessageModel.class, null, h -> {
            history[0] = h;
            return Unit.INSTANCE;
        });
        ApiTestSupport.await(() -> history[0] != null);
        // The server lists its newest message first, and that is the image just sent.
        assertEquals(MessageBean.TYPE_IMAGE, history[0].message.get(0).type);
    }
}
