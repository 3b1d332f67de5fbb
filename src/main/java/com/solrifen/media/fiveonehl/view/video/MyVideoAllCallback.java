package com.solrifen.media.fiveonehl.view.video;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

/**
 * The app's base for player callbacks: every event is a no-op until a subclass overrides it. Java,
 * so subclasses may override the vararg methods with either Any or Any? elements.
 */
public class MyVideoAllCallback extends GSYSampleCallBack {
}
