package com.solrifen.media.fiveonehl.bean.response.comicschapterinfo;

/** A page of a comic chapter: its image link. */
public class Content {
    public String url;
}
