package com.solrifen.media.fiveonehl.bean.response.tag;

/** Answer of tag/info; the post tag screen reads its name. */
public class TagInfoBean {
    public String name;
}
