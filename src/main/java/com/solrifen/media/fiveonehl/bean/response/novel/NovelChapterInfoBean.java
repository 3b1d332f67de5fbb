package com.solrifen.media.fiveonehl.bean.response.novel;

/**
 * One chapter with the user's access: can_view "n" closes it, and type ("captcha", "vip",
 * "money") says what opens it; money is the VIP price, origin_money the full price.
 */
public class NovelChapterInfoBean {
    public String can_view;
    public String type;
    public String money;
    public String origin_money;
    public NovelChapter chapter;
}
