/*
 * Holds one chapter's data as text fields plus its list of image content; price and vipPrice start
 * as "0", so an unset price reads as zero rather than null.
 */
package com.solrifen.media.fiveonehl.bean.response.comicschapterinfo;

import java.util.List;

public class Chapter {
    /**
     * 章节id
     */
    public String id;
    /**
     * 章节标题
     */
    public String name;
    /**
     * 普通金币价格
     */
    public String price = "0";
    /**
     * VIP金币价格
     */
    public String vipPrice = "0";
    /**
     * 是否为音频
     */
    public String is_audio;
    /**
     * m3u8 播放地址
     */
    public String m3u8_url;
    /**
     * 漫画章节封面
     */
    public String img;

    /**
     * 图片内容
     */
    public List<Content> content;

}
