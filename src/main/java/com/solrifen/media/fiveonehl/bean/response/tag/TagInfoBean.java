package com.solrifen.media.fiveonehl.bean.response.tag;

/** Answer of tag/info: the tag and how many works of each kind carry it. */
public class TagInfoBean {
    public String id;
    public String name;
    public String movie_count;
    public String comics_count;
    public String novel_count;
}
