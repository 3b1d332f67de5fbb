/*
 * Holds one comic's summary for list display: id, name, cover images, status, counts, tags and
 * price, all as Strings except tags and the local isSelect flag. Unlike ComicsDetailInfoBean it
 * has no chapters, ads or parsing helpers. link and type start as empty text and isSelect starts
 * false, so reading them before assignment gives "" or false instead of null.
 */
package com.solrifen.media.fiveonehl.bean.response.comicsinfo;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so the element type of tags must also be serializable for an instance with tags to
 * be written.
 */
public class ComicsItemBean implements Serializable {
    /**
     * 漫画id
     */
    public String id;

    /**
     * 漫画标题
     */
    public String name;

    /**
     * 漫画封面
     */
    public String img;

    public String img_x;

    /**
     * 更新状态
     */
    public String update_status;

    public String async_at_date;

    /**
     * 角标
     */
    public String ico;
    /**
     * 副标题
     */
    public String sub_title;
    /**
     * 最后浏览位置
     */
    public String last_position;
    /**
     * 漫画简介
     */
    public String description;
    /**
     * 更新时间
     */
    public String update_date;
    /**
     * 链接
     */
    public String link = "";
    /**
     * 类型
     */
    public String type = "";
    /**
     * 标签
     */
    public List<Tags> tags;
    /**
     * 评论数
     */
    public String comment;
    /**
     * 收藏
     */
    public String favorite;
    /**
     * 点击
     */
    public String click;
    /**
     * 漫画分类
     */
    public String category;
    /**
     * 章节数
     */
    public String chapter_count;
    /**
     * 状态
     */
    public String status;
    /**
     * 本地字段，是否已选中
     */
    public boolean isSelect = false;
    /**
     * 状态文字
     */
    public String status_text;
    /**
     * 付费方式
     */
    public String pay_type;
    /**
     * 漫画金币价格，原价
     */
    public String money;
    /**
     * 是否成人内容
     */
    public String is_adult;

    /**
     * 别名
     */
    public String alias_name;
}
