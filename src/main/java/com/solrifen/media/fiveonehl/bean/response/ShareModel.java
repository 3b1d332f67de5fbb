package com.solrifen.media.fiveonehl.bean.response;

/** One invite link. */
public class ShareModel {
    public String title;
    public String url;
}
