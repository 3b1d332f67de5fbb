package com.solrifen.media.fiveonehl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.solrifen.media.fiveonehl.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import app.tools.DeepLinkRouter;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's run command: starts stubs/server, then the app under Robolectric from the manifest's
 * launcher, lets it go on (splash, then IndexActivity), opens the link given as -Dlink through
 * DeepLinkRouter, and prints each screen that shows (activity, visible texts and view ids).
 * Not a test (surefire runs it only when named: -Dtest=RunApp).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        ApiServer server = ApiServer.start(0);
        try {
            AppConfig.INSTANCE.setBaseUrl(server.baseUrl());
            Application app = RuntimeEnvironment.getApplication();
            ApiTestSupport.handOverAudioService();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = follow(open(launch));
            String link = System.getProperty("link", "");
            if (!link.isEmpty()) {
                DeepLinkRouter.INSTANCE.openUrl(screen, link);
                Intent next = nextStarted(screen);
                if (next == null) {
                    System.out.println("==== the link opened no screen: " + link);
                } else {
                    follow(open(next));
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Opens each activity that the shown one starts, printing every screen, and returns the last. */
    private static Activity follow(Activity screen) {
        while (true) {
            settle();
            print(screen);
            Intent next = nextStarted(screen);
            if (next == null) {
                return screen;
            }
            screen = open(next);
        }
    }

    private static Intent nextStarted(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next == null || next.getComponent() == null ? null : next;
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for two seconds (its clock going on 20 ms a step), so that the screen's requests answer and draw. */
    private static void settle() {
        for (int step = 0; step < 100; step++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            LockSupport.parkNanos(20_000_000L); // real time for the server and OkHttp threads
        }
    }

    private static void print(Activity screen) {
        System.out.println("==== " + screen.getClass().getName() + (screen.isFinishing() ? " (finishing)" : ""));
        print(screen.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        StringBuilder line = new StringBuilder();
        if (view.getId() != View.NO_ID && view.getResources() != null) {
            try {
                line.append('#').append(view.getResources().getResourceEntryName(view.getId())).append(' ');
            } catch (RuntimeException ignored) {
                // an id made in code
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append('"').append(((TextView) view).getText()).append('"');
        }
        String next = indent;
        if (line.length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + line);
            next = indent + "  ";
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), next);
            }
        }
    }
}
