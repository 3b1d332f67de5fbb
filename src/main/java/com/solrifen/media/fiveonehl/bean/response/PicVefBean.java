package com.solrifen.media.fiveonehl.bean.response;

/** Answer of system/captcha. */
public class PicVefBean {
    /** The key it was asked for, and the link of its picture. */
    public String key;
    public String img;
}
