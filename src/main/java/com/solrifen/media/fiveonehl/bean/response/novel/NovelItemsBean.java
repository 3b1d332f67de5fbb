package com.solrifen.media.fiveonehl.bean.response.novel;

import java.io.Serializable;

/** A novel (type "novel") or comic in a list; source_type "audio" is an audio book. */
public class NovelItemsBean implements Serializable {
    public String id;
    public String type;
    public String name;
    public String img;
    public String pay_type;
    public String money;
    public String click;
    public String chapter_count;
    public String source_type;
    public String async_at_date;
}
