package com.solrifen.media.fiveonehl.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.haiwang.app1.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The home feed's player; its full-screen copy is of the same class. A finger lifted from the
 * video surface is reported to the touch-up listener.
 */
public class HomePlayerView extends StandardGSYVideoPlayer {

    private Runnable onTouchSurfaceUp;

    public HomePlayerView(Context context) {
        super(context);
    }

    /** Used by the player for its full-screen copy. */
    public HomePlayerView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public HomePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_player;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        findViewById(R.id.surface_container).setOnTouchListener(this);
    }

    public void setOnTouchSurfaceUpListener(Runnable listener) {
        onTouchSurfaceUp = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.surface_container && event.getAction() == MotionEvent.ACTION_UP
                && onTouchSurfaceUp != null) {
            onTouchSurfaceUp.run();
        }
        return super.onTouch(v, event);
    }
}
