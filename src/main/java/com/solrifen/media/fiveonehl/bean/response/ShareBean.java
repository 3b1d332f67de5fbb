package com.solrifen.media.fiveonehl.bean.response;

/** A user who joined through the invite. */
public class ShareBean {
    public String nickname;
    public String register_at;
}
