package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.solrifen.media.fiveonehl.net.ApiClient;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import kotlin.Unit;

/** Helpers of the short-video tests: waiting while the main looper's clock moves on, one video's detail. */
final class ShortVideoTestSupport {

    private ShortVideoTestSupport() {
    }

    /** Like ApiTestSupport.await, but delayed main-thread work (snaps, player ticks) runs too: the clock moves 50 ms a round. */
    static void awaitRunning(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        boolean done;
        while (!(done = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done);
    }

    /** The answer of movie/detail for id. */
    static JSONObject detail(String id) {
        JSONObject[] out = {null};
        ApiClient.INSTANCE.request("movie/detail", JSONObject.class, java.util.Collections.singletonMap("id", id), d -> {
            out[0] = d;
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE);
        ApiTestSupport.await(() -> out[0] != null);
        return out[0];
    }
}
