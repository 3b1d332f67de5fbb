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
import androidx.recyclerview.widget.RecyclerView;

import com.haiwang.app1.R;
import com.solrifen.media.fiveonehl.bean.response.PayBean;
import com.solrifen.media.fiveonehl.core.BaseListFragment;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.ui.chat.OnlineServiceActivity;
import com.solrifen.media.fiveonehl.ui.vip.ExchangeActivity;
import com.solrifen.media.fiveonehl.ui.vip.VipViewModel;
import com.solrifen.media.fiveonehl.ui.wallet.BalanceAct;
import com.solrifen.media.fiveonehl.ui.wallet.BillActivity;
import com.solrifen.media.fiveonehl.ui.wallet.OrderActivity;
import com.solrifen.media.fiveonehl.ui.wallet.RechargeViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kotlin.Unit;

/** VIP plans, the diamond wallet and redeem codes against the server stand-in; orders stay unpaid until the test pays them. */
@RunWith(RobolectricTestRunner.class)
public class MineWalletTest {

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
        BaseListFragment<?> list = (BaseListFragment<?>) activity.getSupportFragmentManager().findFragmentById(R.id.frag_content);
        ApiTestSupport.await(() -> list.getAdapter().getData().size() > 0);
        RecyclerView rows = list.rv_content;
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows;
    }

    private static String text(RecyclerView rows, int id) {
        return ((TextView) rows.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void vipOrderStaysUnpaidUntilPaidThenShowsInTheLog() {
        VipViewModel vip = new VipViewModel();
        vip.loadInfo(true);
        ApiTestSupport.await(() -> vip.getMVipGroupResponse().getValue() != null);
        vip.onDestroy();
        PayBean[] pay = {null};
        vip.doPay(vip.getMVipGroupResponse().getValue().itemsAll.get(0).payments.get(0),
                vip.getMVipGroupResponse().getValue().itemsAll.get(0), p -> {
                    pay[0] = p;
                    return Unit.INSTANCE;
                });
        ApiTestSupport.await(() -> pay[0] != null);
        assertEquals("url", pay[0].type);
        assertFalse(MineAccountTest.me().isVipUser());

        assertTrue(server.testMarkOrderPaid(server.testLastOrderSn()));
        assertTrue(MineAccountTest.me().isVipUser());
        OrderActivity log = Robolectric.buildActivity(OrderActivity.class,
                new Intent().putExtra("path", "user/vipLogs")).setup().get();
        RecyclerView rows = listOf(log);
        assertEquals("支付成功", text(rows, R.id.tv_status));
        assertEquals("30天", text(rows, R.id.tvVipDays));
    }

    @Test
    public void diamondOrderUnpaidFailsInTheLogAndPaidRaisesTheBalance() {
        RechargeViewModel shop = new RechargeViewModel();
        shop.loadInfo(true);
        ApiTestSupport.await(() -> shop.getInfoBean().getValue() != null);
        PayBean[] pay = {null};
        shop.doPay(shop.getInfoBean().getValue().products.get(0).payments.get(1), shop.getInfoBean().getValue().products.get(0), p -> {
            pay[0] = p;
            return Unit.INSTANCE;
        });
        ApiTestSupport.await(() -> pay[0] != null);
        assertEquals("0", MineAccountTest.me().getBalance());

        BillActivity bills = Robolectric.buildActivity(BillActivity.class).setup().get();
        RecyclerView rows = listOf(bills);
        assertEquals("支付失败", text(rows, R.id.tv_status));
        assertEquals("100钻石", text(rows, R.id.tv_name));
        rows.getChildAt(0).findViewById(R.id.tvUploadProof).performClick();
        ApiTestSupport.await(() -> bills.getSupportFragmentManager().findFragmentByTag("PayTipDialog") != null);
        DialogFragment tip = (DialogFragment) bills.getSupportFragmentManager().findFragmentByTag("PayTipDialog");
        tip.requireView().findViewById(R.id.tvUploadProof).performClick();
        Intent chat = shadowOf(bills).getNextStartedActivity();
        assertEquals(OnlineServiceActivity.class.getName(), chat.getComponent().getClassName());
        assertNotNull(chat.getSerializableExtra("Key1"));

        assertTrue(server.testMarkOrderPaid(server.testLastOrderSn()));
        assertEquals("100", MineAccountTest.me().getBalance());
        BalanceAct balance = Robolectric.buildActivity(BalanceAct.class).setup().get();
        assertEquals("+¥100", text(listOf(balance), R.id.tvNum));
    }

    /** Types the code, submits it and confirms the preview dialog. */
    private static ExchangeActivity redeem(String code) {
        ExchangeActivity activity = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText(code);
        activity.findViewById(R.id.tv_submit).performClick();
        ApiTestSupport.await(() -> activity.getSupportFragmentManager().findFragmentByTag("ExchangeDialogFrg") != null);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExchangeDialogFrg")).getDialog();
        assertEquals(code, ((TextView) dialog.findViewById(R.id.tv_exchange_code)).getText().toString());
        ShadowToast.reset();
        dialog.findViewById(R.id.tv_confirm).performClick();
        ApiTestSupport.await(() -> ShadowToast.getLatestToast() != null);
        return activity;
    }

    @Test
    public void redeemCodeGivesVipAndShowsInTheLog() {
        server.testCreateRedeemCode("GIFT30", 30, 5);
        ExchangeActivity activity = redeem("GIFT30");
        assertEquals("兑换成功", MineAccountTest.toast());
        assertTrue(MineAccountTest.me().isVipUser());
        assertEquals("30", text(listOf(activity), R.id.tvCode));
    }

    @Test
    public void usedUpAndExpiredCodesAreRefusedWithTheirReason() {
        server.testCreateRedeemCode("NONE", 30, 0);
        server.testCreateRedeemCode("OLD", 30, 5, System.currentTimeMillis() - 1000);
        redeem("NONE");
        assertEquals("code used up", MineAccountTest.toast());
        redeem("OLD");
        assertEquals("code expired", MineAccountTest.toast());
        assertFalse(MineAccountTest.me().isVipUser());
    }
}
