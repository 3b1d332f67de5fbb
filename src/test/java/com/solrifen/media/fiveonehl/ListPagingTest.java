/*
 * Seeds 21 redeem codes by creating each on the test server and redeeming it as the logged-in
 * user, then attaches the redeem-log list fragment and checks its paging. The first load must fill
 * one 20-row page with the newest code first, a load-more must append the one remaining row and
 * complete, and a further load-more must receive an empty page and end loading without touching
 * the data. Every network step is asynchronous, so each one is followed by ApiTestSupport.await
 * polling a flag or a status.
 */
package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.haiwang.app1.R;
import com.solrifen.media.fiveonehl.net.ApiClient;
import com.solrifen.media.fiveonehl.server.ApiServer;
import com.solrifen.media.fiveonehl.ui.vip.ExchangeListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import kotlin.Unit;

/** Paging of a BaseListFragment subclass (the redeem-code log) against the server's 20-row pages. */
@RunWith(RobolectricTestRunner.class)
public class ListPagingTest {

    private ApiServer server;

    @Before
    public void setUp() {
        // Each test gets its own server with a user already logged in, so the 21 redemptions below
        // belong to that user.
        server = ApiTestSupport.startServerAndLogIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void laterPagesAppendAndAnEmptyPageEndsLoadMore() {
        // 21 is one more than the 20-row page size, so exactly one row must spill onto page two.
        for (int i = 1; i <= 21; i++) {
            String code = "CODE" + i;
            server.testCreateRedeemCode(code, i, 1);
            HashMap<String, String> params = new HashMap<>();
            params.put("code", code);
            params.put("preview", "n");
            // A one-element array lets the callback lambda record completion, since a captured
            // local must be effectively final.
            boolean[] done = {false};
            ApiClient.INSTANCE.request("user/doCode", String.class, params, s -> {
                done[0] = true;
                return Unit.INSTANCE;
            }, e -> Unit.INSTANCE);
            // Waiting before the next redemption keeps the log in creation order, which the
            // newest-first assertion below relies on.
            ApiTestSupport.await(() -> done[0]);
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ExchangeListFragment fragment = ExchangeListFragment.Companion.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // Exactly 20 rows means page one arrived and page two was not fetched on its own.
        ApiTestSupport.await(() -> fragment.getAdapter().getData().size() == 20);
        TextView firstCode = fragment.rv_content.getChildAt(0).findViewById(R.id.tvCode);
        // Row 0 shows "21", the last seeded code (i = 21), so the list is newest first.
        assertEquals("21", firstCode.getText().toString());

        BaseLoadMoreModule loadMore = fragment.getAdapter().getLoadMoreModule();
        loadMore.loadMoreToLoading();
        ApiTestSupport.await(() -> loadMore.getLoadMoreStatus() != LoadMoreStatus.Loading);
        assertEquals(21, fragment.getAdapter().getData().size());
        // The 21st row is the oldest redemption; it carries the last argument given to
        // testCreateRedeemCode, which is 1 for every code.
        assertEquals("1", fragment.getAdapter().getData().get(20).vip_days);
        assertEquals(LoadMoreStatus.Complete, loadMore.getLoadMoreStatus());

        // Page three holds no rows, so the module must switch to End and the 21 rows must stay as
        // they were.
        loadMore.loadMoreToLoading();
        ApiTestSupport.await(() -> loadMore.getLoadMoreStatus() != LoadMoreStatus.Loading);
        assertEquals(LoadMoreStatus.End, loadMore.getLoadMoreStatus());
        assertEquals(21, fragment.getAdapter().getData().size());
    }
}
