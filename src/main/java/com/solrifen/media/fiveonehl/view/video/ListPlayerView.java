package com.solrifen.media.fiveonehl.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.haiwang.app1.R;

/**
 * The player of one row of the short-video list. A tap on the video goes to the toggle listener
 * (play or pause) instead of showing the controls; the end of the video (a preview's end) goes to
 * the end callback. Its full-screen copy is a HomePlayerView like itself.
 */
public class ListPlayerView extends HomePlayerView {

    public ImageView mCoverImage;
    private Runnable onToggleClick;
    private Runnable onEnd;

    public ListPlayerView(Context context) {
        super(context);
    }

    /** Used by the player for its full-screen copy. */
    public ListPlayerView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public ListPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mCoverImage = findViewById(R.id.thumbImage);
    }

    public boolean isPlaying() {
        return mCurrentState == CURRENT_STATE_PLAYING;
    }

    public void playToPause() {
        onVideoPause();
    }

    public void pauseToResume() {
        getGSYVideoManager().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    public void setOnToggleClickListener(Runnable listener) {
        onToggleClick = listener;
    }

    public void setOnEndListener(Runnable listener) {
        onEnd = listener;
    }

    @Override
    public void onClickUiToggle() {
        if (onToggleClick != null && !mIfCurrentIsFullscreen) {
            onToggleClick.run();
        } else {
            super.onClickUiToggle();
        }
    }

    /** The stream played to its end. */
    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        if (onEnd != null) {
            onEnd.run();
        }
    }
}
