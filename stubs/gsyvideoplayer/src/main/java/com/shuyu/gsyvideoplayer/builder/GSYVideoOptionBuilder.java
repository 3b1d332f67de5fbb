// Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder (no registry serves GSYVideoPlayer): collects a
// player's options and sets them on the player in build().
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.Map;

public class GSYVideoOptionBuilder {
    private String mUrl;
    private String mPlayTag = "";
    private Map<String, String> mMapHeadData;
    private boolean mCacheWithPlay, mShowFullAnimation, mRotateViewAuto, mThumbPlay, mLooping;
    private boolean mIsTouchWiget = true;
    private int mPlayPosition = -22;

    public GSYVideoOptionBuilder setUrl(String url) {
        mUrl = url;
        return this;
    }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) {
        mCacheWithPlay = cacheWithPlay;
        return this;
    }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
        return this;
    }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
        return this;
    }

    public GSYVideoOptionBuilder setThumbPlay(boolean thumbPlay) {
        mThumbPlay = thumbPlay;
        return this;
    }

    public GSYVideoOptionBuilder setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
        return this;
    }

    /** The stand-in has no frame to keep as a cover while paused, so this changes nothing. */
    public GSYVideoOptionBuilder setShowPauseCover(boolean showPauseCover) {
        return this;
    }

    public GSYVideoOptionBuilder setMapHeadData(Map<String, String> mapHeadData) {
        mMapHeadData = mapHeadData;
        return this;
    }

    public GSYVideoOptionBuilder setPlayTag(String playTag) {
        mPlayTag = playTag;
        return this;
    }

    public GSYVideoOptionBuilder setLooping(boolean looping) {
        mLooping = looping;
        return this;
    }

    public GSYVideoOptionBuilder setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
        return this;
    }

    public void build(GSYBaseVideoPlayer player) {
        player.setPlayTag(mPlayTag);
        player.setPlayPosition(mPlayPosition);
        player.setThumbPlay(mThumbPlay);
        player.setIsTouchWiget(mIsTouchWiget);
        player.setShowFullAnimation(mShowFullAnimation);
        player.setRotateViewAuto(mRotateViewAuto);
        player.setLooping(mLooping);
        // In this stub setUp always gets null for the cache path and the title, because this
        // builder has no setters for them; GSYVideoPlayer's own builder passes the ones set with
        // setCachePath and setVideoTitle.
        player.setUp(mUrl, mCacheWithPlay, null, mMapHeadData, null);
    }
}
