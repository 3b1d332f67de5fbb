/*
 * Pairs a chapter's access answer (can_view, type, money, origin_money and error_tips text) with
 * the Chapter it concerns and a cover link; it has no methods, only public fields.
 */
package com.solrifen.media.fiveonehl.bean.response.comicschapterinfo;

public class ComicsChapterInfoBean {
    /**
     * 是否可观看
     */
    public String can_view;
    /**
     * 类型
     */
    public String type;
    /**
     * 错误提示内容
     */
    public String error_tips;
    /**
     * 金币价格
     */
    public String money;
    /**
     * 原价
     */
    public String origin_money;
    /**
     * 章节信息
     */
    public Chapter chapter;
    /**
     * 封面链接
     */
    public String img;

}
