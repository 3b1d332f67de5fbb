package com.solrifen.media.fiveonehl.bean.response;

/** Answer of movie/doDownload, queued for the offline cache under the video's id. */
public class DownloadVideoInfo {
    public String id;
    public String name;
    public String url;
}
