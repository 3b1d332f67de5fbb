// Stand-in for GSYVideoPlayer's GSYVideoManager (no registry serves GSYVideoPlayer). A player is a device:
// this manager only knows which player plays now (and which inline player a full-screen copy stands for),
// and hands the app's pause, resume, release and back calls on to it.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

public class GSYVideoManager {
    private static GSYVideoManager sInstance;

    private GSYVideoView mListener;
    private GSYVideoView mLastListener;
    private int mPlayPosition = -22;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /** The player that plays now. */
    public GSYVideoView listener() {
        return mListener;
    }

    public void setListener(GSYVideoView listener) {
        mListener = listener;
    }

    /** The inline player while its full-screen copy shows. */
    public void setLastListener(GSYVideoView lastListener) {
        mLastListener = lastListener;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    /** Starts the paused stream again. */
    public void start() {
        if (mListener != null) {
            mListener.onVideoResume();
        }
    }

    public static void onPause() {
        if (instance().mListener != null) {
            instance().mListener.onVideoPause();
        }
    }

    public static void onResume() {
        if (instance().mListener != null) {
            instance().mListener.onVideoResume();
        }
    }

    /** Stops the playing player and forgets it. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        if (manager.mListener != null) {
            manager.mListener.onCompletion();
        }
        manager.mListener = null;
        manager.mLastListener = null;
        manager.mPlayPosition = -22;
    }

    /** Leaves the full screen shown in context's activity; false when none shows there. */
    public static boolean backFromWindowFull(Context context) {
        GSYVideoView inline = instance().mLastListener;
        if (inline == null || CommonUtil.scanForActivity(inline.getContext()) != CommonUtil.scanForActivity(context)) {
            return false;
        }
        inline.onBackFullscreen();
        return true;
    }
}
