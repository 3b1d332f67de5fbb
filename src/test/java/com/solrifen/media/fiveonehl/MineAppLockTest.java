/*
 * Drives the app-lock screens under Robolectric by feeding synthetic touch events to a
 * GestureLockLayout and reading the hint text and activity state afterwards. The draw helper is
 * shared by all three tests. One test sets a pattern and checks what AppConfig stores. The other
 * two store a pattern in AppConfig first, then check how UnlockActivity answers wrong and right
 * attempts.
 */
package com.solrifen.media.fiveonehl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.haiwang.app1.R;
import com.solrifen.media.fiveonehl.ui.settings.SetAppLockActivity;
import com.solrifen.media.fiveonehl.ui.settings.UnlockActivity;
import com.zyyoona7.lock.GestureLockLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app lock: a pattern is set by drawing it twice, and the lock screen counts wrong patterns down. */
@RunWith(RobolectricTestRunner.class)
public class MineAppLockTest {

    /** Draws a pattern through the dots (0..8, row by row) with touch events, then lets the 200 ms reset run. */
    static void draw(GestureLockLayout view, int... dots) {
        // An unlaid view has width 0, which would put every dot at (0, 0), so the view is given a
        // 300 by 300 box first.
        if (view.getWidth() == 0) view.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // The dot index is split into column (index % 3) and row (index / 3), and each is
            // moved to the centre of its third; dot 5 on 300 px gives x = 2.5 * 100 = 250 and y =
            // 1.5 * 100 = 150.
            float x = (dots[i] % 3 + 0.5f) * view.getWidth() / 3f;
            float y = (dots[i] / 3 + 0.5f) * view.getHeight() / 3f;
            // Only the first dot is an ACTION_DOWN and every later one is an ACTION_MOVE, so the
            // dots are read as one continuous stroke.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        // Idling 300 ms lets the posted reset finish, so the next draw starts from a cleared view.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void patternDrawnTwiceIsSaved() {
        SetAppLockActivity activity = Robolectric.buildActivity(SetAppLockActivity.class).setup().get();
        GestureLockLayout lock = activity.findViewById(R.id.l_gesture_view);
        TextView hint = activity.findViewById(R.id.tv_setting_hint);

        // Two dots are under the minimum, so the hint changes but nothing is stored.
        draw(lock, 0, 1);
        assertEquals("最少连接3个点", hint.getText().toString());
        draw(lock, 0, 1, 2);
        assertEquals("确认解锁图案", hint.getText().toString());
        // The second matching draw confirms the pattern, and the activity then stores it and
        // finishes.
        draw(lock, 0, 1, 2);

        // The stored form is the list of dot indices in bracket-and-comma form, the same form the
        // unlock tests put in with saveLockPassword.
        assertEquals("[0, 1, 2]", AppConfig.INSTANCE.getLockPassword());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPatternsCountDownAndTheLastLocksOut() {
        // The pattern is stored before the activity is built, so UnlockActivity compares against
        // it from the first draw.
        AppConfig.INSTANCE.saveLockPassword("[0, 4, 8]");
        UnlockActivity activity = Robolectric.buildActivity(UnlockActivity.class).setup().get();
        GestureLockLayout lock = activity.findViewById(R.id.l_lock_view);
        TextView hint = activity.findViewById(R.id.tv_hint);

        // After one wrong draw the hint counts four chances left.
        draw(lock, 0, 1, 2);
        assertEquals("还有4次机会", hint.getText().toString());
        // Four more wrong draws use up the remaining chances, taking the count from 4 to 0.
        for (int i = 0; i < 4; i++) draw(lock, 2, 4, 6);
        assertEquals("还有0次机会", hint.getText().toString());
        // Even the correct pattern is not accepted once the count has reached 0.
        draw(lock, 0, 4, 8);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rightPatternUnlocks() {
        AppConfig.INSTANCE.saveLockPassword("[0, 4, 8]");
        UnlockActivity activity = Robolectric.buildActivity(UnlockActivity.class).setup().get();
        // The correct diagonal finishes the lock screen with RESULT_OK, which is what a caller
        // waiting for an activity result would receive.
        draw(activity.findViewById(R.id.l_lock_view), 0, 4, 8);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
