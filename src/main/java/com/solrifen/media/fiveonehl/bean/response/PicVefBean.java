package com.solrifen.media.fiveonehl.bean.response;

/** Answer of system/captcha. */
public class PicVefBean {
}
