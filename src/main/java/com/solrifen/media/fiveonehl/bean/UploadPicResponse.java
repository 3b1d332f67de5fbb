package com.solrifen.media.fiveonehl.bean;

/** Answer of an image upload. */
public class UploadPicResponse {
    public static class DataBean {
        /** The stored file's name, sent on as the message content. */
        public String file;
    }
}
