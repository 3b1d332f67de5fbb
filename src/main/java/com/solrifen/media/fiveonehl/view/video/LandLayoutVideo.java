/*
 * Extends the GSY standard player with tv_love, tv_nolove, tv_collect, tv_share and
 * tv_clear_screen buttons and forwards their clicks to a ControlListener. It also replaces the
 * library's loading indicator with a LoadingDialog, which shows while preparing or buffering and
 * closes on playing, pause, error, completion or the normal state. Texts, flags, cover and
 * listener are held in fields on each instance. startWindowFullscreen copies them into the new
 * fullscreen player and resolveNormalVideoShow copies them back, so changes made in either mode
 * survive the switch. Touching fl_container or the progress bar enlarges the seek bar and shows
 * the time overlay, and releasing restores both and resumes a paused video.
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

/**
 * 横屏播放界面（继承自StandardGSYVideoPlayer）
 */
public class LandLayoutVideo extends StandardGSYVideoPlayer {

    /**
     * love is private, so outside code sets it only through setZanText. The fullscreen copy reads
     * it directly because both instances are of this class.
     */
    private String love;
    public String nolove, collect;
    /**
     * Each flag is written by its update...UI method and is the value copied between the normal
     * and fullscreen instances.
     */
    public boolean loveFlag, noLoveFlag, collectFlag;

    public ResizableImageView mCoverImage;
    public String mCoverOriginUrl;//封面图片地址
    public int mDefaultRes;//默认封面图资源

    /**
     * Found in init. tv_current, tv_total and layout_time are null-checked where used, but the
     * button views are used without checks, so both layouts must contain them.
     */
    private TextView tv_love, tv_nolove, tv_clear_screen, tv_collect, tv_share, tv_current, tv_total;
    private ConstraintLayout layout_time;
    /**
     * The same listener object is passed to the fullscreen instance and back again. While it is
     * null, clicks and touches reach no callback.
     */
    private ControlListener listener;

    /**
     * Receives the player's button clicks and seek-bar touches.
     */
    public interface ControlListener {
        void clickClearScreen();

        void clickShare();

        void clickZan();

        void clickCai();

        void clickCollect();

        void onTouchProgress(boolean isTouch);
    }

    /**
     * Created on the first showLoading and reused after that; it stays null while myContext is
     * null.
     */
    private LoadingDialog mLoadingDialog = null;
    private Context myContext = null;

    public LandLayoutVideo(Context context) {
        super(context);
        myContext = context;
    }

    /**
     * myContext is not set here, so an instance built this way never shows the loading dialog.
     */
    public LandLayoutVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public LandLayoutVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        myContext = context;
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The base call returns a separate player instance built for fullscreen, and none of this
        // instance's fields are set on it yet. Each value is copied across, and the setters redraw
        // its views; the cover is reloaded from the stored URL.
        LandLayoutVideo fullPlayer = (LandLayoutVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        fullPlayer.loadCoverImage(mCoverOriginUrl, mDefaultRes);
        fullPlayer.love = love;
        fullPlayer.setZanText(love);
        fullPlayer.setCaiText(nolove);
        fullPlayer.setCollectText(collect);
        fullPlayer.updateZanUI(loveFlag);
        fullPlayer.updateCaiUI(noLoveFlag);
        fullPlayer.updateCollectUI(collectFlag);
        fullPlayer.setControlListener(listener);
        return fullPlayer;
    }

    @Override
    public void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        // Here gsyVideoPlayer is the fullscreen instance being left. Its dialogs are closed, and
        // its texts, flags and listener are copied onto this normal player so changes made while
        // fullscreen carry over.
        LandLayoutVideo fullPlayer = (LandLayoutVideo) gsyVideoPlayer;
        fullPlayer.dismissProgressDialog();
        fullPlayer.dismissVolumeDialog();
        fullPlayer.dismissBrightnessDialog();
        setZanText(fullPlayer.love);
        setCaiText(fullPlayer.nolove);
        setCollectText(fullPlayer.collect);
        updateZanUI(fullPlayer.loveFlag);
        updateCaiUI(fullPlayer.noLoveFlag);
        updateCollectUI(fullPlayer.collectFlag);
        setControlListener(fullPlayer.listener);
    }

    /**
     * The flag is stored before redrawing so a later fullscreen switch copies the current value.
     * The drawable is set as the top compound drawable of tv_collect.
     */
    public void updateCollectUI(boolean isFaved) {
        collectFlag = isFaved;
        if (isFaved) {
            tv_collect.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_collected, 0, 0);
        } else {
            tv_collect.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_default, 0, 0);
        }
    }

    @Override
    public void showDragProgressTextOnSeekBar(boolean fromUser, int progress) {
        if (fromUser && isShowDragProgressTextOnSeekBar) {
            int duration = getDuration();
            if (tv_current != null)
                tv_current.setText(CommonUtil.stringForTime((progress * duration / 100)));
            if (tv_total != null)
                tv_total.setText(CommonUtil.stringForTime(duration));
            if (mCurrentTimeTextView != null)
                mCurrentTimeTextView.setText(CommonUtil.stringForTime(progress * duration / 100));
        }
    }

    /**
     * Same pattern as updateCollectUI, applied to tv_love with the ic_zan drawables.
     */
    public void updateZanUI(boolean isLiked) {
        loveFlag = isLiked;
        if (isLiked) {
            tv_love.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_zan_clicked, 0, 0);
        } else {
            tv_love.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_zan_default, 0, 0);
        }
    }

    /**
     * Same pattern as updateCollectUI, applied to tv_nolove with the ic_cai drawables.
     */
    public void updateCaiUI(boolean isDisliked) {
        noLoveFlag = isDisliked;
        if (isDisliked) {
            tv_nolove.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_cai_clicked, 0, 0);
        } else {
            tv_nolove.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_cai_default, 0, 0);
        }
    }

    @Override
    public int getLayoutId() {
        // The fullscreen instance, whose mIfCurrentIsFullscreen is true, uses sample_video_land
        // and the normal one uses sample_video_normal. Both layouts therefore need every view id
        // that init looks up.
        if (mIfCurrentIsFullscreen) {
            return R.layout.sample_video_land;
        }
        return R.layout.sample_video_normal;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // These lookups follow super.init, which sets up the layout from getLayoutId.
        mCoverImage = this.findViewById(R.id.thumbImage);
        tv_love = findViewById(R.id.tv_love);
        tv_nolove = findViewById(R.id.tv_nolove);
        tv_clear_screen = findViewById(R.id.tv_clear_screen);
        tv_collect = findViewById(R.id.tv_collect);
        tv_share = findViewById(R.id.tv_share);
        tv_current = findViewById(R.id.tv_current);
        tv_total = findViewById(R.id.tv_total);
        layout_time = findViewById(R.id.layout_time);
        // The title and back button show only in fullscreen.
        if (!mIfCurrentIsFullscreen) {
            hideTitle();
        } else {
            showTitle();
        }
        initListener();
    }

    private void initListener() {
        // All five buttons route to onClick below. fl_container routes to onTouch, which also
        // accepts touches from R.id.progress.
        tv_love.setOnClickListener(this);
        tv_nolove.setOnClickListener(this);
        tv_clear_screen.setOnClickListener(this);
        tv_collect.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        findViewById(R.id.fl_container).setOnTouchListener(this);
    }

    public void loadCoverImage(String url, int res) {
        mCoverOriginUrl = url;
        mDefaultRes = res;
        //加载封面图
        RequestBuilder<Drawable> requestBuilder = Glide.with(getContext().getApplicationContext()).asDrawable();
        requestBuilder.load(url);
        requestBuilder.into(mCoverImage);
    }

    /**
     * The playing state shows the pause icon, the error state the error selector, and every other state the play icon.
     */
    @Override
    public void updateStartImage() {
        // If mStartButton is not an ImageView, the icon is left unchanged.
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
    public void onClick(View v) {
        // super.onClick runs first so the base player still handles its own views. The cases below
        // only forward to the listener, and ids not listed do nothing extra.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_clear_screen: {
                if (listener != null) {
                    listener.clickClearScreen();
                }
                break;
            }
            case R.id.tv_share:
                if (listener != null) {
                    listener.clickShare();
                }
                break;
            case R.id.tv_love:
                if (listener != null) {
                    listener.clickZan();
                }
                break;
            case R.id.tv_nolove:
                if (listener != null) {
                    listener.clickCai();
                }
                break;
            case R.id.tv_collect:
                if (listener != null) {
                    listener.clickCollect();
                }
                break;
        }
    }

    @Override
    public void changeUiToNormal() {
        Debuger.printfLog("changeUiToNormal");
        setViewShowState(mTopContainer, View.VISIBLE);
        setViewShowState(mBottomContainer, View.INVISIBLE);
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE);
        setViewShowState(mBottomProgressBar, View.INVISIBLE);
        hideLoading();
        // The lock button appears only in fullscreen with mNeedLockFull set; otherwise it is GONE.
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? View.VISIBLE : View.GONE);
        updateStartImage();
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
    }

    /**
     * The library's progress bar is hidden and LoadingDialog is shown instead. start() is called only
     * while the ENDownloadView state is STATE_PRE.
     */
    @Override
    public void changeUiToPreparingShow() {
        Debuger.printfLog("changeUiToPreparingShow");
        setViewShowState(mTopContainer, View.INVISIBLE);
        setViewShowState(mBottomContainer, View.INVISIBLE);
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.GONE);
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE);
        setViewShowState(mBottomProgressBar, View.INVISIBLE);
        setViewShowState(mLockScreen, View.GONE);
        showLoading();
        if (mLoadingProgressBar instanceof ENDownloadView && ((ENDownloadView) mLoadingProgressBar).getCurrentState() == ENDownloadView.STATE_PRE) {
            ((ENDownloadView) mLoadingProgressBar).start();
        }
    }

    @Override
    public void changeUiToPlayingShow() {
        Debuger.printfLog("changeUiToPlayingShow");
        // While the screen is locked, only the lock button is made visible and every other view
        // keeps its current state.
        if (mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        // Outside fullscreen the top bar, bottom bar and start button are GONE during playback; in
        // fullscreen they are visible.
        setViewShowState(mTopContainer, mIfCurrentIsFullscreen ? VISIBLE : GONE);
        setViewShowState(mBottomContainer, mIfCurrentIsFullscreen ? VISIBLE : GONE);
        setViewShowState(mStartButton, mIfCurrentIsFullscreen ? VISIBLE : GONE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        hideLoading();
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? View.VISIBLE : View.GONE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
        updateStartImage();
    }

    @Override
    public void changeUiToPlayingBufferingShow() {
        Debuger.printfLog("changeUiToPlayingBufferingShow");
        // Unlike preparing, buffering keeps the top and bottom bars visible while the dialog
        // shows.
        setViewShowState(mTopContainer, View.VISIBLE);
        setViewShowState(mBottomContainer, View.VISIBLE);
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.GONE);
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE);
        setViewShowState(mBottomProgressBar, View.INVISIBLE);
        setViewShowState(mLockScreen, View.GONE);
        showLoading();
        if (mLoadingProgressBar instanceof ENDownloadView && ((ENDownloadView) mLoadingProgressBar).getCurrentState() == ENDownloadView.STATE_PRE) {
            ((ENDownloadView) mLoadingProgressBar).start();
        }
    }

    /**
     * An error, a pause or the end can come while preparing or buffering, so each closes the
     * loading dialog too.
     */
    @Override
    public void changeUiToError() {
        super.changeUiToError();
        hideLoading();
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        hideLoading();
    }

    @Override
    public void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        hideLoading();
    }

    public void hideLoading() {
        // Without myContext no dialog was ever created, so there is nothing to close.
        if (myContext == null) return;

        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showLoading() {
        if (myContext == null) return;

        // The dialog is built once from myContext and shown only if not already showing, so
        // repeated preparing and buffering callbacks keep a single dialog.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(myContext);
        }
        if (!mLoadingDialog.isShowing())
            mLoadingDialog.show();
    }

    public void setClear(String clarity) {
        // Shows the given text on tv_clear_screen; clicks on that view go to clickClearScreen.
        tv_clear_screen.setText(clarity);
    }

    public void hideTitle() {
        getTitleTextView().setVisibility(GONE);
        getBackButton().setVisibility(GONE);
    }

    public void showTitle() {
        getTitleTextView().setVisibility(VISIBLE);
        getBackButton().setVisibility(VISIBLE);
    }

    @Override
    public void onClickUiToggle() {
        // Outside fullscreen a tap is routed to the base touchDoubleUp instead of the base toggle.
        if (mIfCurrentIsFullscreen) {
            super.onClickUiToggle();
        } else {
            touchDoubleUp();
        }
    }

    private void changeTimeShow(boolean isShow) {
        mCurrentTimeTextView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        mTotalTimeTextView.setVisibility(!isShow ? View.INVISIBLE : View.VISIBLE);
    }

    public void setCaiText(String text) {
        // The value is kept in nolove so the fullscreen switch can copy it; setZanText and
        // setCollectText do the same for their fields.
        nolove = text;
        tv_nolove.setText(nolove);
    }

    public void setZanText(String text) {
        love = text;
        tv_love.setText(love);
    }

    public void setCollectText(String text) {
        collect = text;
        tv_collect.setText(collect);
    }

    private boolean isTouch;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only fl_container and the progress bar are tracked. Every event, tracked or not, still
        // goes to super.onTouch at the end.
        if (R.id.fl_container == v.getId() || v.getId() == R.id.progress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    if (listener != null) {
                        listener.onTouchProgress(true);
                    }
                    if (layout_time != null) {
                        layout_time.setVisibility(VISIBLE);
                    }
                    // The seek bar grows to 6 dp while pressed and returns to 1 dp on release.
                    setSeekBarHeight(6);
                    isTouch = true;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    setSeekBarHeight(1);
                    // Clears the base flag that marks the progress bar as being dragged.
                    mTouchingProgressBar = false;
                    if (listener != null) {
                        listener.onTouchProgress(false);
                    }
                    if (layout_time != null) {
                        layout_time.setVisibility(GONE);
                    }
                    // A paused video resumes on release, so a drag begun while paused ends in
                    // playback.
                    if (CURRENT_STATE_PAUSE == getCurrentState()) {
                        resumePlaying();
                    }
                    isTouch = false;
                    break;
                }
            }
        }
        return super.onTouch(v, event);
    }

    public void showProgressBar(boolean isShow) {
        // INVISIBLE keeps the seek bar's space in the layout, unlike GONE.
        setViewShowState(mProgressBar, isShow ? View.VISIBLE : View.INVISIBLE);
    }

    public void showCurrentText(boolean isShow) {
        // Toggles the whole bottom container, not a single text view.
        setViewShowState(mBottomContainer, isShow ? View.VISIBLE : View.INVISIBLE);
    }

    private void setSeekBarHeight(int height) {
        ViewGroup.LayoutParams params = mProgressBar.getLayoutParams();
        // The height passes through DimenUtils.dp2px before being applied. setLayoutParams is
        // needed for the new height to take effect.
        params.height = DimenUtils.dp2px(height);
        mProgressBar.setLayoutParams(params);
    }

    public void resumePlaying() {
        // Starts the shared manager, then sets the state to playing and redraws the playing UI,
        // which also closes the loading dialog.
        getGSYVideoManager().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        changeUiToPlayingShow();
    }

    @Override
    public void clickStartIcon() {
        super.clickStartIcon();
    }

    public void setControlListener(ControlListener listener) {
        // Replaces any previous listener.
        this.listener = listener;
    }
}
