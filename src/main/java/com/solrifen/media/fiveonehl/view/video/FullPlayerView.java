package com.solrifen.media.fiveonehl.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.haiwang.app1.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The long-video player of the detail screen: playerImage is the cover layer, mCoverImage its
 * image. The top bar can be kept hidden while the player is not full screen, and the bottom bar
 * hidden altogether.
 */
public class FullPlayerView extends StandardGSYVideoPlayer {

    public View playerImage;
    public ImageView mCoverImage;
    private boolean hideTopWhenSmall;
    private boolean hideBottom;

    public FullPlayerView(Context context) {
        super(context);
    }

    /** Used by the player for its full-screen copy. */
    public FullPlayerView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public FullPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_player;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        playerImage = findViewById(R.id.thumb);
        mCoverImage = findViewById(R.id.thumbImage);
    }

    public void setHideTopLayoutWhenSmall(boolean hide) {
        hideTopWhenSmall = hide;
        if (hide && !mIfCurrentIsFullscreen) {
            setViewShowState(mTopContainer, GONE);
        }
    }

    public void setBottomShow(boolean show) {
        hideBottom = !show;
        setViewShowState(mBottomContainer, show ? VISIBLE : GONE);
    }

    @Override
    public void setViewShowState(View view, int visibility) {
        if ((view == mTopContainer && hideTopWhenSmall && !mIfCurrentIsFullscreen)
                || (view == mBottomContainer && hideBottom)) {
            visibility = GONE;
        }
        super.setViewShowState(view, visibility);
    }
}
