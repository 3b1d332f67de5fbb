package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import com.solrifen.media.fiveonehl.bean.TokenBean;
import com.solrifen.media.fiveonehl.bean.response.MessageBean;
import com.solrifen.media.fiveonehl.bean.response.UserInfoBean;
import com.solrifen.media.fiveonehl.net.ApiClient;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.ui.accountvoucher.ScanActivity;
import com.solrifen.media.fiveonehl.ui.chat.NewMsgAdapter;
import com.solrifen.media.fiveonehl.ui.chat.OnlineServiceActivity;
import com.solrifen.media.fiveonehl.ui.mine.AlterAccountAct;
import com.solrifen.media.fiveonehl.ui.mine.AppStoreActivity;
import com.solrifen.media.fiveonehl.ui.mine.MineFragment1;
import com.solrifen.media.fiveonehl.ui.mine.SetAccountActivity;
import com.solrifen.media.fiveonehl.ui.settings.LoginRegistActivity;
import com.solrifen.media.fiveonehl.ui.settings.MineInfoActivity;
import com.solrifen.media.fiveonehl.ui.share.ShareActivity;
import com.solrifen.media.fiveonehl.ui.share.ShareBindActivity;
import com.solrifen.media.fiveonehl.ui.web.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        server = ApiTestSupport.startServerAndLogIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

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
        if (toast == null) return null;
        TextView text = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return text == null ? ShadowToast.getTextOfLatestToast() : text.getText().toString();
    }

    /** Logs in as another guest device; its token is returned, and saved when save is true. */
    static String guest(String device, String invite, boolean save) {
        Map<String, Object> params = new HashMap<>();
        params.put("device_id", device);
        params.put("invite", invite);
        TokenBean[] token = {null};
        ApiClient.INSTANCE.request("user/guestLogin", TokenBean.class, params, t -> {
            token[0] = t;
            return Unit.INSTANCE;
        });
        ApiTestSupport.await(() -> token[0] != null);
        if (save) MyApp.saveToken(token[0]);
        return token[0].token;
    }

    private static LoginRegistActivity submitLogin(String type, String account, String password) {
        LoginRegistActivity activity = Robolectric.buildActivity(LoginRegistActivity.class,
                new Intent().putExtra(LoginRegistActivity.Companion.getType_key(), type)).setup().get();
        ((EditText) activity.findViewById(R.id.ed_login_regist_account)).setText(account);
        ((EditText) activity.findViewById(R.id.ed_login_regist_pwd)).setText(password);
        ShadowToast.reset();
        activity.findViewById(R.id.btn_loginregist_login).performClick();
        ApiTestSupport.await(() -> ShadowToast.getLatestToast() != null);
        return activity;
    }

    @Test
    public void registerThenLoginWithAWrongAndTheRightPassword() {
        assertTrue(submitLogin("register", "alice01", "secret123").isFinishing());
        assertEquals("注册成功", toast());
        assertEquals("alice01", me().getAccount_name());

        LoginRegistActivity wrong = submitLogin("login", "alice01", "nope");
        assertEquals("wrong password", toast());
        assertFalse(wrong.isFinishing());
        assertTrue(submitLogin("login", "alice01", "secret123").isFinishing());
        assertEquals("登录成功", toast());
    }

    @Test
    public void accountSetHereIsRecoveredOnAnotherDeviceByPasswordAndByCard() {
        String mine = AppConfig.INSTANCE.getToken();
        SetAccountActivity set = Robolectric.buildActivity(SetAccountActivity.class).setup().get();
        ((EditText) set.findViewById(R.id.et_account)).setText("bob123");
        ((EditText) set.findViewById(R.id.et_pwd)).setText("pass");
        assertFalse(set.findViewById(R.id.btn_confirm).isEnabled());
        ((EditText) set.findViewById(R.id.et_pwd)).setText("password1");
        set.findViewById(R.id.btn_confirm).performClick();
        ApiTestSupport.await(set::isFinishing);
        String card = me().getAccount_slat();

        guest("other-device", null, true);
        AlterAccountAct byPassword = Robolectric.buildActivity(AlterAccountAct.class).setup().get();
        ((EditText) byPassword.findViewById(R.id.et_account)).setText("bob123");
        ((EditText) byPassword.findViewById(R.id.et_pwd)).setText("password1");
        byPassword.findViewById(R.id.btn_confirm).performClick();
        ApiTestSupport.await(byPassword::isFinishing);
        assertEquals(mine, AppConfig.INSTANCE.getToken());

        guest("third-device", null, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AlterAccountAct byCard = Robolectric.buildActivity(AlterAccountAct.class).setup().get();
        byCard.findViewById(R.id.iv_id_card).performClick();
        Intent scan = shadowOf(byCard).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, new Intent().putExtra("SCAN_RESULT", card)).setup().get();
        scanner.findViewById(R.id.return_scan_result).performClick();
        shadowOf(byCard).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        ApiTestSupport.await(byCard::isFinishing);
        assertEquals(mine, AppConfig.INSTANCE.getToken());
    }

    @Test
    public void nicknameSavesOnlyAfterAChange() {
        MineInfoActivity activity = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        ApiTestSupport.await(() -> ((EditText) activity.findViewById(R.id.et_nick)).getText().toString().startsWith("Guest"));
        assertFalse(activity.rightTitleView.isEnabled());
        ((EditText) activity.findViewById(R.id.et_nick)).setText("New name");
        assertTrue(activity.rightTitleView.isEnabled());
        activity.rightTitleView.performClick();
        ApiTestSupport.await(() -> "New name".equals(MyApp.getUserInfo().getNickname()));
        assertEquals("New name", me().getNickname());
    }

    @Test
    public void mineTabShowsTheUserAndTheVipState() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        server.testGrantVip(AppConfig.INSTANCE.getToken(), 30, "1");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MineFragment1.Companion.newInstance()).commitNow();
        TextView vip = host.findViewById(R.id.tv_vip_groupname);
        ApiTestSupport.await(() -> vip.getText().toString().endsWith("到期"));
        assertEquals(me().getNickname(), ((TextView) host.findViewById(R.id.tv_nickname)).getText().toString());
        assertTrue(((TextView) host.findViewById(R.id.tv_user_id)).getText().toString().contains(me().getUsername()));
    }

    @Test
    public void inviteScreenListsInviteesAndCopiesTheLink() {
        guest("friend", me().getUser_id(), false);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        ApiTestSupport.await(() -> list.getAdapter().getItemCount() == 1);
        ApiTestSupport.await(() -> ((TextView) activity.findViewById(R.id.tv_link1)).getText().length() > 0);
        activity.findViewById(R.id.iv_link1).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("?code=" + me().getUser_id()));
    }

    @Test
    public void inviterIsBoundOnce() {
        String inviter = me().getUser_id();
        guest("invitee", null, true);
        ShareBindActivity activity = Robolectric.buildActivity(ShareBindActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_bind)).setText(inviter);
        activity.findViewById(R.id.tv_bind_invitecode).performClick();
        ApiTestSupport.await(activity::isFinishing);
        assertEquals("Guest " + inviter, me().getParent_name());

        ShareBindActivity again = Robolectric.buildActivity(ShareBindActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.et_bind)).setText(inviter);
        ShadowToast.reset();
        again.findViewById(R.id.tv_bind_invitecode).performClick();
        ApiTestSupport.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("already bound", toast());
    }

    @Test
    public void serviceChatShowsTheFaqCardAndSendsText() {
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
        assertEquals("", ((EditText) activity.findViewById(R.id.et_content)).getText().toString());

        OnlineServiceActivity again = Robolectric.buildActivity(OnlineServiceActivity.class,
                new Intent().putExtra("Key", "-1")).setup().get();
        NewMsgAdapter history = (NewMsgAdapter) ((RecyclerView) again.findViewById(R.id.recycler_view)).getAdapter();
        ApiTestSupport.await(() -> history.getData().size() == 2);
        assertEquals("hello", history.getData().get(0).content);
    }

    @Test
    public void appStoreListsTheAppsAndWebShowsTheInnerLink() {
        AppStoreActivity store = Robolectric.buildActivity(AppStoreActivity.class).setup().get();
        RecyclerView apps = store.findViewById(R.id.recycler_view);
        ApiTestSupport.await(() -> apps.getAdapter().getItemCount() == 1);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", "https://example.org/a")).setup().get();
        assertEquals("https://example.org/a", shadowOf((WebView) web.findViewById(R.id.web_container)).getLastLoadedUrl());
    }
}
