package com.solrifen.media.fiveonehl.bean.response.tag;

/** Answer of tag/info; the tag page shows its name. */
public class TagInfoBean {
    public String id;
    public String name;
}
