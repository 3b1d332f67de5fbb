/*
 * One Runnable does the scrolling: each run moves the list one pixel along the chosen axis and
 * reposts itself after speed ms. start posts it, while stop and detaching remove it. The running
 * flag keeps a second start from posting a second copy. Both autoRun and running must be true for
 * a step to move the list.
 */
package com.solrifen.media.fiveonehl.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that scrolls itself, one pixel every speed milliseconds (smaller is faster), while
 * auto-run is on and it has been started; it stops at the end of the list.
 */
public class MarqueeRecyclerView extends RecyclerView {

    private long speed = 10;
    private boolean autoRun;
    private boolean running;
    private boolean scrollVertical = true;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // If either flag is false, the loop ends without reposting.
            if (!running || !autoRun) return;
            int direction = 1;
            // At the end of the list the loop ends and running is cleared, so a later start can
            // begin again.
            if (scrollVertical ? !canScrollVertically(direction) : !canScrollHorizontally(direction)) {
                running = false;
                return;
            }
            // One pixel per step; at the default speed of 10 that is at most about 100 pixels a
            // second.
            scrollBy(scrollVertical ? 0 : 1, scrollVertical ? 1 : 0);
            postDelayed(this, speed);
        }
    };

    public MarqueeRecyclerView(Context context) {
        super(context);
    }

    public MarqueeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public long getSpeed() {
        return speed;
    }

    /**
     * speed is read on every repost, so a change takes effect from the next step.
     */
    public void setSpeed(long speed) {
        this.speed = speed;
    }

    /**
     * Turning autoRun off ends the loop at its next step but leaves running true, so start does
     * nothing until stop has been called.
     */
    public void setAutoRun(boolean autoRun) {
        this.autoRun = autoRun;
    }

    public void setScrollVertical(boolean scrollVertical) {
        this.scrollVertical = scrollVertical;
    }

    public void start() {
        // Posting the runnable twice would run two loops and double the scrolling rate.
        if (running) return;
        running = true;
        postDelayed(step, speed);
    }

    public void stop() {
        running = false;
        removeCallbacks(step);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback on detach keeps the loop from running for a view that is off the
        // window.
        stop();
        super.onDetachedFromWindow();
    }
}
