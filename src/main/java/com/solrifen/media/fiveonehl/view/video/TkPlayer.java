/*
 * Implements a video player view on top of the GSY standard player, with its own layout. Outside
 * fullscreen it hides the title bar, back button and playback controls. While a finger is down on
 * the touch area, onTouch thickens the progress bar, shows a time panel and tells an optional
 * ControlListener; on release it reverses this and resumes a paused video. When entering
 * fullscreen, the new player gets this one's cover URL and listener, and on return the listener is
 * copied back. The changeUiTo methods pick which controls show in each playback phase, and a
 * loading dialog is built lazily when a context was stored.
 */
package com.solrifen.media.fiveonehl.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.haiwang.app1.R;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;



import moe.codeest.enviews.ENDownloadView;
import com.solrifen.media.fiveonehl.utils.DimenUtils;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class TkPlayer extends StandardGSYVideoPlayer {

    /**
     * Stays null until the first showLoading, then the same dialog is reused for every later show
     * and hide.
     */
    private LoadingDialog mLoadingDialog = null;
    /**
     * This constructor leaves myContext null, so showLoading and hideLoading do nothing on an
     * instance built with it.
     */
    public TkPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }
    public TkPlayer(Context context) {
        super(context);
        // Stored so showLoading and hideLoading have a context for building the dialog.
        myContext = context;
    }

    public TkPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        myContext = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_player;
    }

    /**
     * The cover URL and resource are remembered so startWindowFullscreen can load the same cover
     * onto the fullscreen copy.
     */
    public ResizableImageView mCoverImage;
    public String mCoverOriginUrl;
    public int mDefaultRes;

    private TextView tv_current, tv_total;

    @Override
    public void init(Context context) {
        // The views looked up below belong to the layout set up by super.init, so every lookup
        // must come after this call.
        super.init(context);
        mCoverImage = findViewById(R.id.thumbImage);
        tv_current = findViewById(R.id.tv_current);
        tv_total = findViewById(R.id.tv_total);
        layout_time = findViewById(R.id.layout_time);
        // The title and back button show only in fullscreen; inline they are GONE.
        if (!mIfCurrentIsFullscreen) {
            hideTitle();
        } else {
            showTitle();
        }
        initListener();
    }

    private ConstraintLayout layout_time;

    /**
     * 加载封面
     */
    public void loadCoverImage(String url, int res) {
        this.mCoverOriginUrl = url;
        this.mDefaultRes = res;
        // Glide is given the application context, so the request is tied to the application
        // lifecycle rather than to an activity.
        RequestBuilder<Drawable> builder = Glide.with(getContext().getApplicationContext()).asDrawable();
        builder.load(url);
        builder.into(mCoverImage);
    }

    public void hideTitle() {
        getTitleTextView().setVisibility(GONE);
        getBackButton().setVisibility(GONE);
    }

    public void showTitle() {
        getTitleTextView().setVisibility(VISIBLE);
        getBackButton().setVisibility(VISIBLE);
    }

    public interface ControlListener {
        void onTouchProgress(boolean isTouch);
    }
    /**
     * May be null; every use in onTouch checks it first, and it is handed between the inline and
     * fullscreen instances.
     */
    private ControlListener listener;
    @Override
    public void onClickUiToggle() {
        // Inline, a tap goes to touchDoubleUp instead of the base toggle.
        if (mIfCurrentIsFullscreen) {
            super.onClickUiToggle();
        } else {
            touchDoubleUp();
        }
    }

    private void initListener() {
        findViewById(R.id.fl_container).setOnTouchListener(this);
    }

    public void showProgressBar(boolean isShow) {
        // INVISIBLE hides the bar but keeps its space in the layout, unlike GONE.
        setViewShowState(mProgressBar, isShow ? VISIBLE : INVISIBLE);
    }

    public void showCurrentText(boolean isShow) {
        setViewShowState(mBottomContainer, isShow ? VISIBLE : INVISIBLE);
    }

    private void setSeekBarHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mProgressBar.getLayoutParams();
        // The height is given in dp and converted to pixels; onTouch switches between 1 while idle
        // and 6 while touching.
        layoutParams.height = DimenUtils.dp2px(height);
        mProgressBar.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Events from any other view skip this block and go straight to the base handling.
        if (R.id.fl_container == v.getId() || v.getId() == R.id.progress) {
            switch (event.getAction()) {
                // On release, the bar returns to 1 dp, the listener hears false, the time panel
                // hides and a paused video resumes.
                case MotionEvent.ACTION_UP:
                    setSeekBarHeight(1);
                    mTouchingProgressBar = false;

                    if (this.listener != null) {
                        this.listener.onTouchProgress(false);
                    }

                    if (this.layout_time != null) {
                        this.layout_time.setVisibility(GONE);
                    }

                    // Only the paused state resumes; a video that is playing, preparing or in
                    // error is left alone.
                    if (CURRENT_STATE_PAUSE == getCurrentState()) {
                        resumePlaying();
                    }
                    isTouch = false;
                    break;
                // Mirrors ACTION_UP: 6 dp bar, time panel shown, listener told true; other actions
                // such as moves change nothing here.
                case MotionEvent.ACTION_DOWN:

                    if (this.listener != null) {
                        this.listener.onTouchProgress(true);
                    }
                    if (this.layout_time != null) {
                        this.layout_time.setVisibility(VISIBLE);
                    }
                    setSeekBarHeight(6);
                    isTouch = true;
                    break;
            }
        }

        // The base handler still receives every event, so its seeking and gesture logic keeps
        // working.
        return super.onTouch(v, event);
    }

    private boolean isTouch;
    /**
     * Starts the shared manager first, then marks the state as playing, so updateStartImage,
     * called from changeUiToPlayingShow, shows the pause icon.
     */
    public void resumePlaying() {
        getGSYVideoManager().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        changeUiToPlayingShow();
    }

    public void setControlListener(ControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void clickStartIcon() {
        super.clickStartIcon();
    }
    @Override
    public void showDragProgressTextOnSeekBar(boolean fromUser, int progress) {
        // Progress is read as a percentage of the duration: with a duration of 120000 and progress
        // 25, 120000 * 25 / 100 = 30000 is formatted as the current time.
        if (fromUser && isShowDragProgressTextOnSeekBar) {
            int totalTime = getDuration();
            // Each text view is checked because findViewById returns null when the layout lacks
            // that id.
            if(tv_current != null)
                tv_current.setText(CommonUtil.stringForTime(totalTime * progress / 100));
            if(tv_total != null)
                tv_total.setText(CommonUtil.stringForTime(totalTime));
            if(mCurrentTimeTextView != null)
                mCurrentTimeTextView.setText(CommonUtil.stringForTime(totalTime * progress / 100));
        }
    }

    @Override
    public void changeUiToNormal() {
        Debuger.printfLog("changeUiToNormal");
        // The idle state keeps only the top bar visible; the lock button shows only in fullscreen
        // with mNeedLockFull set.
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);
        updateStartImage();
        // Resetting the download view lets its animation start fresh the next time preparing
        // begins.
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView enDownloadView = (ENDownloadView) mLoadingProgressBar;
            enDownloadView.reset();
        }
    }

    @Override
    public void changeUiToPreparingShow() {
        Debuger.printfLog("changeUiToPreparingShow");
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, GONE);
        // The animation starts only from STATE_PRE, so repeated calls do not restart it midway.
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView enDownloadView = (ENDownloadView) mLoadingProgressBar;
            if (enDownloadView.getCurrentState() == ENDownloadView.STATE_PRE) {
                enDownloadView.start();
            }
        }
    }

    @Override
    public void changeUiToPlayingShow() {
        Debuger.printfLog("changeUiToPlayingShow");
        // While the screen is locked, only the lock button is made visible, and every other
        // control keeps its current state.
        if (mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        // Inline playback removes the top bar, bottom bar and start button with GONE; fullscreen
        // shows all three.
        setViewShowState(mTopContainer, mIfCurrentIsFullscreen ? VISIBLE : GONE);
        setViewShowState(mBottomContainer, mIfCurrentIsFullscreen ? VISIBLE : GONE);
        setViewShowState(mStartButton, mIfCurrentIsFullscreen ? VISIBLE : GONE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView enDownloadView = (ENDownloadView) mLoadingProgressBar;
            enDownloadView.reset();
        }
        updateStartImage();

    }

    @Override
    public void changeUiToPlayingBufferingShow() {
        Debuger.printfLog("changeUiToPlayingBufferingShow");
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        // Here the loading view is GONE, unlike the preparing state where it is visible.
        setViewShowState(mLoadingProgressBar, GONE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, GONE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView enDownloadView = (ENDownloadView) mLoadingProgressBar;
            if (enDownloadView.getCurrentState() == ENDownloadView.STATE_PRE) {
                enDownloadView.start();
            }
        }
    }

    @Override
    public void updateStartImage() {
        // Playing shows the pause icon, error shows the error selector, and every other state
        // shows the play icon.
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.drawable.icon_video_pause);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.video_click_error_selector);
            } else {
                imageView.setImageResource(R.drawable.icon_video_play);
            }
        }
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        // The cast requires the base to create the fullscreen player as this same class.
        TkPlayer tkPlayer = (TkPlayer) gsyBaseVideoPlayer;
        // The fullscreen player is a separate view, so the cover and listener must be passed to it
        // explicitly.
        tkPlayer.loadCoverImage(mCoverOriginUrl, mDefaultRes);
        tkPlayer.setControlListener(listener);

        return gsyBaseVideoPlayer;
    }

    @Override
    public void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        // Dialogs opened on the player passed in are dismissed, and its listener is copied back so
        // a listener set there carries over to this view.
        TkPlayer tkPlayer = (TkPlayer) gsyVideoPlayer;
        tkPlayer.dismissProgressDialog();
        tkPlayer.dismissVolumeDialog();
        tkPlayer.dismissBrightnessDialog();

        setControlListener(tkPlayer.listener);

    }
    private Context myContext = null;
    /**
     * 显示loading
     */
    public void showLoading() {
        if (null == myContext) {
            return;
        }
        // Built on first use and kept for later calls.
        if (null == mLoadingDialog) {
            mLoadingDialog = new LoadingDialog(myContext);
        }

        // The isShowing check stops a second show of a dialog already on screen.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }


    /**
     * 隐藏loading
     */
    public void hideLoading() {
        if (null == myContext) {
            return;
        }
        // Does nothing when the dialog was never built or is already hidden.
        if (null != mLoadingDialog) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }


}
