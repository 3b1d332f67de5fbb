/*
 * Exercises the wallet and VIP screens end to end: each test opens a screen, taps through it, and
 * waits for the in-process ApiServer to answer. Orders created through the UI stay unpaid until
 * testMarkOrderPaid is called on the server, so each test checks the state both before and after
 * that call. The static helpers listOf, text, laidOut and redeem are shared by the tests. listOf
 * waits for a list fragment's first page, and laidOut forces the layout needed before any row can
 * be clicked or read.
 */
package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.haiwang.app1.R;
import com.solrifen.media.fiveonehl.core.BaseListFragment;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.bean.response.ExchangeCodeBean;
import com.solrifen.media.fiveonehl.ui.chat.OnlineServiceActivity;
import com.solrifen.media.fiveonehl.ui.create.ExchangeDialogFrg;
import com.solrifen.media.fiveonehl.ui.dialog.BuyDiamondDialog;
import com.solrifen.media.fiveonehl.ui.dialog.BuyVipDialog;
import com.solrifen.media.fiveonehl.ui.vip.ExchangeActivity;
import com.solrifen.media.fiveonehl.ui.vip.BuyActivity;
import com.solrifen.media.fiveonehl.ui.vip.VipViewModel;
import com.solrifen.media.fiveonehl.ui.wallet.BalanceAct;
import com.solrifen.media.fiveonehl.ui.wallet.BillActivity;
import com.solrifen.media.fiveonehl.ui.wallet.OrderActivity;
import com.solrifen.media.fiveonehl.ui.wallet.RechargeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.StringJoiner;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** VIP plans, the diamond wallet and redeem codes against the server stand-in; orders stay unpaid until the test pays them. */
@RunWith(RobolectricTestRunner.class)
public class MineWalletTest {

    /**
     * A fresh server is started and logged into before each test and stopped after it, so orders,
     * balances and codes do not carry over between tests.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiTestSupport.startServerAndLogIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The rows of the list fragment in frag_content, once its first page has come. */
    private static RecyclerView listOf(FragmentActivity activity) {
        // The cast assumes frag_content holds a BaseListFragment; any other fragment there fails
        // with a ClassCastException.
        BaseListFragment<?> list = (BaseListFragment<?>) activity.getSupportFragmentManager().findFragmentById(R.id.frag_content);
        // Waits until the adapter holds at least one item, because the page arrives asynchronously
        // from the server.
        ApiTestSupport.await(() -> list.getAdapter().getData().size() > 0);
        return laidOut(list.rv_content);
    }

    private static String text(RecyclerView rows, int id) {
        // Reads only the first child, which is the topmost laid-out row; an empty list would throw
        // here, which is why callers go through listOf.
        return ((TextView) rows.getChildAt(0).findViewById(id)).getText().toString();
    }

    /** Lays the list out, so that its rows are there to tap. */
    static RecyclerView laidOut(RecyclerView rows) {
        // A measure spec of 0 is UNSPECIFIED in both directions, and the fixed 1000 by 2000 layout
        // then makes the RecyclerView create child views for its first rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows;
    }

    @Test
    public void vipPlanOrderStaysUnpaidUntilPaidThenShowsInTheLog() {
        BuyActivity buy = MineAccountTest.fromMine(BuyActivity.class, R.id.tv_vip_buy);
        RecyclerView plans = buy.findViewById(R.id.rv_group);
        // Three plans must be loaded before tapping, or getChildAt would find no row.
        ApiTestSupport.await(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 3);
        // Choosing the second plan updates the amount label to that plan's name and price.
        laidOut(plans).getChildAt(1).performClick();
        assertEquals("Year 实付:¥200", ((TextView) buy.findViewById(R.id.tvAmount)).getText().toString());
        // Clearing earlier toasts lets the await below see only the toast caused by this click.
        ShadowToast.reset();
        buy.findViewById(R.id.tvAmount).performClick();
        ApiTestSupport.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("订单已创建，支付完成后生效", MineAccountTest.toast());
        // Creating an order alone must not grant VIP; only the paid mark does.
        assertFalse(MineAccountTest.me().isVipUser());

        // Marks the most recent order as paid; the call returns true when an order with that
        // number was found and changed.
        assertTrue(server.testMarkOrderPaid(server.testLastOrderSn()));
        assertTrue(MineAccountTest.me().isVipUser());
        buy.rightTitleView.performClick();
        // The OrderActivity is built from the intent that BuyActivity started, so it gets the same
        // extras the real navigation would pass.
        RecyclerView rows = listOf(Robolectric.buildActivity(OrderActivity.class, shadowOf(buy).getNextStartedActivity()).setup().get());
        assertEquals("支付成功", text(rows, R.id.tv_status));
        // The year plan is recorded as 365 days in the order log.
        assertEquals("365天", text(rows, R.id.tvVipDays));
    }

    @Test
    public void vipPageWithoutPlansShowsAnEmptyList() {
        // An empty group array means the adapter is still set but holds no items.
        server.testSetVipGroups("[]");
        BuyActivity buy = MineAccountTest.fromMine(BuyActivity.class, R.id.tv_vip_buy);
        RecyclerView plans = buy.findViewById(R.id.rv_group);
        ApiTestSupport.await(() -> plans.getAdapter() != null);
        assertEquals(0, plans.getAdapter().getItemCount());
    }

    @Test
    public void vipCountdownsStayOnTheirOwnPlanAndEndWithThePage() {
        // The StringJoiner prefix and suffix wrap the eight plans in a single group named Offers.
        StringJoiner plans = new StringJoiner(",", "[{name:'Offers',items:[", "]}]"); // plans 1-5 end in a day and more, 6-8 in 2 s
        // An end_time of 90000 is over a day when read as seconds, and an end_time of 2 gives
        // plans 6 to 8 two seconds.
        for (int i = 1; i <= 8; i++) plans.add("{id:'" + i + "',name:'Plan " + i + "',price:'1',end_time:'" + (i <= 5 ? 90000 : 2) + "'}");
        server.testSetVipGroups(plans.toString());
        ActivityController<BuyActivity> page = Robolectric.buildActivity(BuyActivity.class).setup();
        RecyclerView rows = page.get().findViewById(R.id.rv_group);
        ApiTestSupport.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 8);
        rows.measure(0, 0);
        // A 300 by 400 box fits only a few rows, so scrolling forces rows to be recycled.
        rows.layout(0, 0, 300, 400);
        // Ten scrolls of 100 px move 1000 px along the list, pushing the first plans off screen.
        for (int i = 0; i < 10; i++) rows.scrollBy(100, 0); // rows of plans 1-5 are taken for 6-8
        // Five seconds of idle time is longer than the two-second countdowns, so any timer still
        // attached to a recycled row would have had time to change its text.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only rows now bound to positions 5 and above, which are plans 6 to 8, are checked.
            if (rows.getChildAdapterPosition(rows.getChildAt(i)) < 5) continue;
            assertEquals("00:00:01后结束", ((TextView) rows.getChildAt(i).findViewById(R.id.tv_time_vip_end)).getText().toString());
        }
        // Fetched before destroy, while the activity's ViewModelStore still holds the same
        // VipViewModel the page used.
        VipViewModel vip = new ViewModelProvider(page.get()).get(VipViewModel.class);
        page.pause().stop().destroy();
        // Destroying the page must detach every observer of the countdown LiveData.
        assertFalse(vip.getPassCount().hasObservers());
    }

    @Test
    public void buyAndRedeemDialogsCloseWhenTheirScreenIsRecreated() {
        // A bare FragmentActivity hosts the three dialogs, so nothing else on the screen keeps
        // them alive.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // A shared no-op callback returning Unit.INSTANCE satisfies the Kotlin Function0
        // parameters of all three dialogs.
        Function0<Unit> none = () -> Unit.INSTANCE;
        FragmentManager dialogs = host.get().getSupportFragmentManager();
        new BuyDiamondDialog("Buy", "Video 1", "10", "8", null, true, none, none).show(dialogs, "diamond");
        new BuyVipDialog("Buy", false, true, "10", "8", none, none).show(dialogs, "vip");
        new ExchangeDialogFrg(new ExchangeCodeBean(), none).show(dialogs, "code");
        // Idling runs the pending fragment transactions, so all three dialogs are attached before
        // counting.
        ShadowLooper.idleMainLooper();
        assertEquals(3, dialogs.getFragments().size());
        // Recreating the activity would normally restore its fragments, so an empty list
        // afterwards shows each dialog removes itself.
        host.recreate();
        ShadowLooper.idleMainLooper();
        assertTrue(host.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void diamondOrderByTheChosenMethodStaysUnpaidFailsInTheLogAndPaidRaisesTheBalance() {
        RechargeActivity shop = MineAccountTest.fromMine(RechargeActivity.class, R.id.ll_buy_coin);
        RecyclerView methods = shop.findViewById(R.id.rv_payments);
        // Two payment methods must load before the second one can be tapped.
        ApiTestSupport.await(() -> methods.getAdapter() != null && methods.getAdapter().getItemCount() == 2);
        // The default pack reads 100 with a price of ¥10 before any choice is made.
        assertEquals("100 实付:¥10", ((TextView) shop.findViewById(R.id.tv_pay)).getText().toString());
        // Picking the second method makes it the method recorded on the order, which is checked
        // later as Pay 2.
        laidOut(methods).getChildAt(1).performClick();
        shop.findViewById(R.id.tv_pay).performClick();
        ApiTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("订单已提交，支付完成后到账，结果请在记录中查看", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The balance stays at 0 while the order is unpaid.
        assertEquals("0", MineAccountTest.me().getBalance());

        shop.rightTitleView.performClick();
        BillActivity bills = Robolectric.buildActivity(BillActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        RecyclerView rows = listOf(bills);
        // An unpaid diamond order is listed with the failed status text in the bill log.
        assertEquals("支付失败", text(rows, R.id.tv_status));
        assertEquals("100钻石", text(rows, R.id.tv_name));
        assertEquals("充值方式:Pay 2", text(rows, R.id.tv_pay_type));
        // The row's upload-proof button opens PayTipDialog, and that dialog's own upload-proof
        // button starts the support chat.
        rows.getChildAt(0).findViewById(R.id.tvUploadProof).performClick();
        ApiTestSupport.await(() -> bills.getSupportFragmentManager().findFragmentByTag("PayTipDialog") != null);
        DialogFragment tip = (DialogFragment) bills.getSupportFragmentManager().findFragmentByTag("PayTipDialog");
        tip.requireView().findViewById(R.id.tvUploadProof).performClick();
        Intent chat = shadowOf(bills).getNextStartedActivity();
        assertEquals(OnlineServiceActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with a serializable extra under Key1.
        assertNotNull(chat.getSerializableExtra("Key1"));

        assertTrue(server.testMarkOrderPaid(server.testLastOrderSn()));
        // Paying the order adds the 100 diamonds of the pack to the balance.
        assertEquals("100", MineAccountTest.me().getBalance());
        shop.findViewById(R.id.tv_balance_details).performClick();
        BalanceAct balance = Robolectric.buildActivity(BalanceAct.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        // The balance log lists the payment as a positive entry of ¥100.
        assertEquals("+¥100", text(listOf(balance), R.id.tvNum));
    }

    /** Types the code, submits it and confirms the preview dialog. */
    private static ExchangeActivity redeem(String code) {
        // Each call opens a new ExchangeActivity from the mine screen, so two calls in one test
        // use separate screens.
        ExchangeActivity activity = MineAccountTest.fromMine(ExchangeActivity.class, R.id.ll_mine_exchange);
        ((EditText) activity.findViewById(R.id.et_content)).setText(code);
        activity.findViewById(R.id.tv_submit).performClick();
        ApiTestSupport.await(() -> activity.getSupportFragmentManager().findFragmentByTag("ExchangeDialogFrg") != null);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExchangeDialogFrg")).getDialog();
        // The preview dialog must echo the typed code before it is confirmed.
        assertEquals(code, ((TextView) dialog.findViewById(R.id.tv_exchange_code)).getText().toString());
        // Toasts are cleared just before confirming, so the await returns on the redeem result and
        // the caller reads that toast.
        ShadowToast.reset();
        dialog.findViewById(R.id.tv_confirm).performClick();
        ApiTestSupport.await(() -> ShadowToast.getLatestToast() != null);
        return activity;
    }

    @Test
    public void redeemCodeGivesVipAndShowsInTheLog() {
        // The third argument is 5 here; the used-up case below passes 0 for it.
        server.testCreateRedeemCode("GIFT30", 30, 5);
        ExchangeActivity activity = redeem("GIFT30");
        assertEquals("兑换成功", MineAccountTest.toast());
        assertTrue(MineAccountTest.me().isVipUser());
        // The redeem log row shows the value 30 that the code was created with.
        assertEquals("30", text(listOf(activity), R.id.tvCode));
    }

    @Test
    public void usedUpAndExpiredCodesAreRefusedWithTheirReason() {
        // A code created with 0 for the third argument is refused as used up.
        server.testCreateRedeemCode("NONE", 30, 0);
        // The extra argument is a time one second before now, which makes the code already
        // expired.
        server.testCreateRedeemCode("OLD", 30, 5, System.currentTimeMillis() - 1000);
        redeem("NONE");
        assertEquals("code used up", MineAccountTest.toast());
        redeem("OLD");
        assertEquals("code expired", MineAccountTest.toast());
        // Neither refused code may grant VIP.
        assertFalse(MineAccountTest.me().isVipUser());
    }
}
