package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertTrue;

import com.solrifen.media.fiveonehl.bean.TokenBean;
import com.solrifen.media.fiveonehl.net.ApiClient;
import com.solrifen.media.fiveonehl.server.ApiServer;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import kotlin.Unit;

/** Starts the API server stand-in in-process, points the app's base URL setting at it and logs in as a guest. */
public final class ApiTestSupport {

    private ApiTestSupport() {
    }

    public static ApiServer startServerAndLogIn() {
        ApiServer server = ApiServer.start(0);
        AppConfig.INSTANCE.setBaseUrl(server.baseUrl());
        TokenBean[] token = {null};
        ApiClient.INSTANCE.request("user/guestLogin", TokenBean.class, null, t -> {
            token[0] = t;
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE);
        await(() -> token[0] != null);
        MyApp.saveToken(token[0]);
        return server;
    }

    /** Runs the main looper until the condition holds (the app's callbacks arrive there), for at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
