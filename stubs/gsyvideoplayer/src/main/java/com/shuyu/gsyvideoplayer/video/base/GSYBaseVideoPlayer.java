// Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer (no registry serves GSYVideoPlayer): the full-screen
// copy. startWindowFullscreen builds a second player of the same class through its (Context, Boolean)
// constructor, lays it over the activity's content and hands it the stream; leaving the full screen hands
// the stream back to the inline player through resolveNormalVideoShow.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

public abstract class GSYBaseVideoPlayer extends GSYVideoView {
    private static final int FULLSCREEN_ID = View.generateViewId();

    /** Kept for the app; the stand-in neither animates nor rotates. */
    protected boolean mShowFullAnimation, mRotateViewAuto, mAutoFullWithSize;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** actionBar and statusBar are not used: the stand-in changes no window bars. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        ViewGroup content = contentOf(context);
        View old = content.findViewById(FULLSCREEN_ID);
        if (old != null) {
            content.removeView(old);
        }
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(context, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass().getName() + " needs a (Context, Boolean) constructor", e);
        }
        full.setId(FULLSCREEN_ID);
        content.addView(full, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stopPlayback();
        cloneParams(this, full);
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.listener() == this) {
            manager.setListener(full);
        }
        manager.setLastListener(this);
        full.setStateAndUi(full.mCurrentState);
        if (full.mCurrentState == CURRENT_STATE_PREPAREING) {
            full.mHandler.post(full.mPrepare);
        }
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFullscreenLayout();
            }
        };
        if (full.mBackButton != null) {
            full.mBackButton.setOnClickListener(back);
        }
        if (full.mFullscreenButton != null) {
            full.mFullscreenButton.setOnClickListener(back);
        }
        return full;
    }

    @Override
    public void onBackFullscreen() {
        clearFullscreenLayout();
    }

    /** Closes the full-screen copy of this player, if one shows. */
    protected void clearFullscreenLayout() {
        ViewGroup content = contentOf(getContext());
        View full = content == null ? null : content.findViewById(FULLSCREEN_ID);
        if (full instanceof GSYVideoPlayer) {
            resolveNormalVideoShow(full, content, (GSYVideoPlayer) full);
        }
    }

    /** Removes the full-screen copy oldF from vp and takes its stream and state back. */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (oldF != null && vp != null) {
            vp.removeView(oldF);
        }
        GSYVideoManager manager = GSYVideoManager.instance();
        manager.setLastListener(null);
        if (gsyVideoPlayer == null) {
            return;
        }
        gsyVideoPlayer.stopPlayback();
        cloneParams(gsyVideoPlayer, this);
        if (manager.listener() == gsyVideoPlayer) {
            manager.setListener(this);
        }
        setStateAndUi(mCurrentState);
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mHandler.post(mPrepare);
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, this);
        }
    }

    /** The full-screen copy while it shows, else this player. */
    public GSYVideoPlayer getCurrentPlayer() {
        ViewGroup content = contentOf(getContext());
        View full = content == null ? null : content.findViewById(FULLSCREEN_ID);
        return full instanceof GSYVideoPlayer ? (GSYVideoPlayer) full : (GSYVideoPlayer) this;
    }

    private static ViewGroup contentOf(Context context) {
        Activity activity = CommonUtil.scanForActivity(context);
        return activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public boolean isAutoFullWithSize() {
        return mAutoFullWithSize;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }
}
