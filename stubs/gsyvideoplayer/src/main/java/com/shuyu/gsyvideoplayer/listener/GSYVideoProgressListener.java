// Stand-in for GSYVideoPlayer's GSYVideoProgressListener (no registry serves GSYVideoPlayer).
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    /** progress and secProgress in percent of the duration, currentPosition and duration in ms. */
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
