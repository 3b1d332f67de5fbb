// Stand-in for GSYVideoPlayer's GSYVideoView and its control layer (no registry serves GSYVideoPlayer).
// A player is a device: this one decodes and renders nothing. It keeps the player's state (url, headers,
// title, state, position, duration, looping, callbacks) and the views of the subclass's layout, and it
// calls the app's VideoAllCallBack and progress listener as a player does when playback starts, pauses,
// seeks, completes or fails. Every stream lasts STAND_IN_DURATION; a url without a scheme fails.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.io.File;
import java.util.Map;

/**
 * Drives the player from a main-thread Handler rather than a media engine: startPlayLogic posts
 * mPrepare, prepared() either fails or fixes the duration and enters PLAYING or PAUSE, and
 * setStateAndUi arms mTick only for PLAYING, so every other state change stops the clock.
 * GSYVideoPlayer itself takes position, duration and completion from its media player; in this
 * stub the subclass's changeUiTo* methods, the views and the callbacks are the only effects.
 */
public abstract class GSYVideoView extends FrameLayout
        implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** The length of every stream: the stand-in has no media to measure. */
    protected static final int STAND_IN_DURATION = 60 * 1000;
    private static final int TICK_MS = 1000;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl, mTitle;
    protected String mPlayTag = "";
    protected Map<String, String> mMapHeadData;
    protected boolean mCache, mLooping, mHadPlay, mThumbPlay, mIfCurrentIsFullscreen;
    protected boolean mNeedLockFull, mLockCurScreen, mTouchingProgressBar, isShowDragProgressTextOnSeekBar;
    /** Kept for the app; the stand-in has no touch gestures for seek, volume or brightness. */
    protected boolean mIsTouchWiget = true;
    protected int mPlayPosition = -22;
    protected int mCurrentPosition, mDuration;
    protected long mSeekOnStart = -1;
    boolean mPauseBeforePrepared;
    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mGSYVideoProgressListener;

    protected View mStartButton, mLoadingProgressBar;
    protected SeekBar mProgressBar;
    protected ImageView mFullscreenButton, mBackButton, mLockScreen;
    protected TextView mTitleTextView, mCurrentTimeTextView, mTotalTimeTextView;
    protected ViewGroup mTopContainer, mBottomContainer, mTextureViewContainer;
    protected RelativeLayout mThumbImageViewLayout;
    protected ProgressBar mBottomProgressBar;

    final Handler mHandler = new Handler(Looper.getMainLooper());
    final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };
    final Runnable mPrepare = new Runnable() {
        @Override
        public void run() {
            prepared();
        }
    };

    public GSYVideoView(Context context) {
        super(context);
        init(context);
    }

    /** The constructor of the full-screen copy (fullFlag true). */
    public GSYVideoView(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected abstract void changeUiToNormal();

    protected abstract void changeUiToPreparingShow();

    protected abstract void changeUiToPlayingShow();

    protected abstract void changeUiToPlayingBufferingShow();

    protected abstract void changeUiToPauseShow();

    protected abstract void changeUiToCompleteShow();

    protected abstract void changeUiToError();

    /** Inflates getLayoutId() and looks its player views up by their id names. */
    protected void init(Context context) {
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
        }
        mStartButton = find("start");
        mLoadingProgressBar = find("loading");
        mTitleTextView = find("title");
        mBackButton = find("back");
        mTopContainer = find("layout_top");
        mBottomContainer = find("layout_bottom");
        mThumbImageViewLayout = find("thumb");
        mCurrentTimeTextView = find("current");
        mTotalTimeTextView = find("total");
        mFullscreenButton = find("fullscreen");
        mTextureViewContainer = find("surface_container");
        mBottomProgressBar = find("bottom_progressbar");
        mLockScreen = find("lock_screen");
        mProgressBar = find("progress");
        for (View view : new View[]{mStartButton, mThumbImageViewLayout, mTextureViewContainer, mLockScreen}) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        if (mProgressBar != null) {
            mProgressBar.setOnSeekBarChangeListener(this);
            mProgressBar.setOnTouchListener(this);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, null, title);
    }

    /** cachePath is not used: the stand-in keeps nothing on disk. */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        mUrl = url;
        mCache = cacheWithPlay;
        mMapHeadData = mapHeadData;
        mTitle = title;
        if (mTitleTextView != null && title != null) {
            mTitleTextView.setText(title);
        }
        mHandler.removeCallbacks(mPrepare);
        mCurrentPosition = 0;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    /** Becomes the playing player (the one before it stops) and prepares the stream. */
    public void startPlayLogic() {
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.listener() != null && manager.listener() != this) {
            manager.listener().onCompletion();
        }
        manager.setListener(this);
        manager.setPlayPosition(mPlayPosition);
        mCurrentPosition = 0;
        mDuration = 0;
        mPauseBeforePrepared = false;
        setStateAndUi(CURRENT_STATE_PREPAREING);
        mHandler.removeCallbacks(mPrepare);
        mHandler.post(mPrepare);
    }

    private void prepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        if (mUrl == null || Uri.parse(mUrl).getScheme() == null) {
            setStateAndUi(CURRENT_STATE_ERROR);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
            }
            return;
        }
        mHadPlay = true;
        mDuration = STAND_IN_DURATION;
        if (mSeekOnStart > 0) {
            mCurrentPosition = (int) Math.min(mSeekOnStart, mDuration);
            mSeekOnStart = 0;
        }
        setStateAndUi(mPauseBeforePrepared ? CURRENT_STATE_PAUSE : CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        }
        reportProgress();
    }

    /** One second of playback: the position moves on, then the stream ends, loops or goes on. */
    private void tick() {
        if (mCurrentState != CURRENT_STATE_PLAYING) {
            return;
        }
        // While the seek bar is held, this stub's clock stands still until the bar is let go.
        // GSYVideoPlayer's media player keeps playing during a drag, and only the bar's updates
        // pause.
        if (!mTouchingProgressBar) {
            mCurrentPosition = Math.min(mCurrentPosition + TICK_MS, mDuration);
            reportProgress();
        }
        if (mCurrentState != CURRENT_STATE_PLAYING) {
            return;
        }
        if (mCurrentPosition >= mDuration) {
            if (!mLooping) {
                setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
                }
                return;
            }
            mCurrentPosition = 0;
        }
        mHandler.postDelayed(mTick, TICK_MS);
    }

    private void reportProgress() {
        int progress = mDuration > 0 ? (int) (mCurrentPosition * 100L / mDuration) : 0;
        if (mProgressBar != null && !mTouchingProgressBar) {
            mProgressBar.setProgress(progress);
        }
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setProgress(progress);
        }
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(mCurrentPosition));
        }
        if (mTotalTimeTextView != null) {
            mTotalTimeTextView.setText(CommonUtil.stringForTime(mDuration));
        }
        if (mGSYVideoProgressListener != null) {
            // Nothing is fetched, so the whole stream counts as buffered.
            mGSYVideoProgressListener.onProgress(progress, 100, mCurrentPosition, mDuration);
        }
    }

    void stopPlayback() {
        mHandler.removeCallbacks(mTick);
        mHandler.removeCallbacks(mPrepare);
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        mHandler.removeCallbacks(mTick);
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                mHandler.postDelayed(mTick, TICK_MS);
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        mPauseBeforePrepared = false;
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** The manager stops this player: back to the start, not playing. */
    public void onCompletion() {
        stopPlayback();
        mCurrentPosition = 0;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /** Called on the inline player when its full-screen copy is to close. */
    public void onBackFullscreen() {
    }

    /** Releases the stream when this player is the one playing. */
    public void release() {
        if (GSYVideoManager.instance().listener() == this) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    public void seekTo(long position) {
        if (mDuration > 0) {
            mCurrentPosition = (int) Math.max(0, Math.min(position, mDuration));
            reportProgress();
        }
    }

    protected void clickStartIcon() {
        switch (mCurrentState) {
            case CURRENT_STATE_PLAYING:
                onVideoPause();
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickStop(mUrl, mTitle, this);
                }
                break;
            case CURRENT_STATE_PAUSE:
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickResume(mUrl, mTitle, this);
                }
                onVideoResume();
                break;
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_AUTO_COMPLETE:
            case CURRENT_STATE_ERROR:
                startPlayLogic();
                break;
        }
    }

    /** A tap on the picture: shows or hides the controls (only the lock button while locked). */
    protected void onClickUiToggle() {
        if (mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        int show = mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE;
        setViewShowState(mTopContainer, show);
        setViewShowState(mBottomContainer, show);
        setViewShowState(mStartButton, show);
    }

    /** A double tap: pauses or resumes a stream that has played. */
    protected void touchDoubleUp() {
        if (mHadPlay) {
            clickStartIcon();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mStartButton) {
            clickStartIcon();
        } else if (v == mLockScreen) {
            mLockCurScreen = !mLockCurScreen;
            mLockScreen.setSelected(mLockCurScreen);
            int show = mLockCurScreen ? INVISIBLE : VISIBLE;
            setViewShowState(mTopContainer, show);
            setViewShowState(mBottomContainer, show);
        } else if (v == mThumbImageViewLayout && mThumbPlay && mCurrentState == CURRENT_STATE_NORMAL) {
            startPlayLogic();
        } else if (v == mTextureViewContainer || v == mThumbImageViewLayout) {
            onClickUiToggle();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == mProgressBar) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                mTouchingProgressBar = true;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouchingProgressBar = false;
            }
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        showDragProgressTextOnSeekBar(fromUser, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = true;
    }

    /** Dropping the seek bar's thumb seeks to that percentage of the stream. */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = false;
        seekTo((long) seekBar.getProgress() * mDuration / 100);
    }

    protected void showDragProgressTextOnSeekBar(boolean fromUser, int progress) {
        if (fromUser && isShowDragProgressTextOnSeekBar && mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime((int) ((long) progress * mDuration / 100)));
        }
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Copies what a player plays and how from one player to another (for the full-screen copy). */
    static void cloneParams(GSYVideoView from, GSYVideoView to) {
        to.mUrl = from.mUrl;
        to.mTitle = from.mTitle;
        to.mMapHeadData = from.mMapHeadData;
        to.mCache = from.mCache;
        to.mLooping = from.mLooping;
        to.mHadPlay = from.mHadPlay;
        to.mThumbPlay = from.mThumbPlay;
        to.mNeedLockFull = from.mNeedLockFull;
        to.mIsTouchWiget = from.mIsTouchWiget;
        to.isShowDragProgressTextOnSeekBar = from.isShowDragProgressTextOnSeekBar;
        to.mPlayPosition = from.mPlayPosition;
        to.mPlayTag = from.mPlayTag;
        to.mSeekOnStart = from.mSeekOnStart;
        to.mCurrentPosition = from.mCurrentPosition;
        to.mDuration = from.mDuration;
        to.mPauseBeforePrepared = from.mPauseBeforePrepared;
        to.mCurrentState = from.mCurrentState;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mGSYVideoProgressListener = from.mGSYVideoProgressListener;
        if (to.mTitleTextView != null && from.mTitle != null) {
            to.mTitleTextView.setText(from.mTitle);
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public int getCurrentPositionWhenPlaying() {
        return mCurrentPosition;
    }

    public int getDuration() {
        return mDuration;
    }

    public long getSeekOnStart() {
        return mSeekOnStart;
    }

    /** Where the next start begins, in ms. */
    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setThumbPlay(boolean thumbPlay) {
        mThumbPlay = thumbPlay;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setShowDragProgressTextOnSeekBar(boolean show) {
        isShowDragProgressTextOnSeekBar = show;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }
}
