package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.solrifen.media.fiveonehl.bean.TokenBean;
import com.solrifen.media.fiveonehl.net.ApiClient;
import com.solrifen.media.fiveonehl.server.ApiServer;

import android.app.Application;
import android.content.Intent;

import com.solrifen.media.fiveonehl.service.AudioPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.tools.ClickTriggerListener;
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
        await(condition, 0, 10_000);
    }

    /**
     * Runs the main looper until the condition holds, for at most limitMs of real time; with a clockStepMs
     * above 0 its clock moves on that much a round, so delayed posts (snaps, player ticks, timers) run too.
     */
    public static void await(BooleanSupplier condition, long clockStepMs, long limitMs) {
        long end = System.currentTimeMillis() + limitMs;
        boolean done;
        while (!(done = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            if (clockStepMs > 0) {
                ShadowLooper.idleMainLooper(clockStepMs, TimeUnit.MILLISECONDS);
            } else {
                ShadowLooper.idleMainLooper();
            }
            try {
                Thread.sleep(10); // real time for the server and OkHttp threads
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done); // a condition may take what it tests (a started intent), so it is not asked again
    }

    /** Waits, in real time, until the app's clicks take a second tap on the same view again (ClickTriggerListener). */
    public static void waitOutClickThrottle() {
        try {
            Thread.sleep(ClickTriggerListener.TRIGGER_TIME_DEFAULT + 50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs steps; fails with the first crash of the main thread meanwhile (an ApiClient callback's crash reaches only its handler). */
    public static void withoutCrash(Runnable steps) {
        Throwable[] crash = {null};
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((t, e) -> crash[0] = crash[0] == null ? e : crash[0]);
        try {
            steps.run();
        } finally {
            main.setUncaughtExceptionHandler(before);
        }
        if (crash[0] != null) {
            throw new AssertionError("crashed", crash[0]);
        }
    }

    /** The host hands the audio service's binder to the screens that bind it (IndexActivity and the players), as Android would. */
    public static void handOverAudioService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent audio = new Intent(app, AudioPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(audio.getComponent(),
                Robolectric.setupService(AudioPlayerService.class).onBind(audio));
    }
}
