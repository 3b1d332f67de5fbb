/*
 * Carries one comic's detail data: identity, pay type and prices, status text, counters, chapter
 * list, tags, ads, menus and related comics, with every scalar kept as a String. Fields are
 * public, and some also have getter and setter pairs that just read or write the same field, so
 * either route sees the same value. The only logic works on the favorite text: getLikeNum turns
 * abbreviated counts into an int and likeIsNum checks whether that text is a plain integer,
 * neither changing any field.
 */
package com.solrifen.media.fiveonehl.bean.response.comicsinfo;

import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean;
import com.solrifen.media.fiveonehl.bean.response.home.AdBean;
import com.solrifen.media.fiveonehl.bean.response.home.HomeTabTopBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Because this implements Serializable, serializing an instance also needs every non-null
 * referenced object, such as ad, ads, tags, user, chapter, promotional_ad and menus, to be
 * serializable, or writeObject throws NotSerializableException.
 */
public class ComicsDetailInfoBean implements Serializable {
    /**
     * 漫画id
     */
    public String id;
    /**
     * 阅读付费方式
     */
    public String pay_type;
    /**
     * 漫画标题
     */
    public String name;
    /**
     * 上一次观看的章节id
     */
    public String last_chapter_id;
    /**
     * 封面链接
     */
    public String img;
    /**
     * 漫画分类
     */
    public String category;

    /**
     *  是否已收藏
     */
    public String has_favorite;
    /**
     * 副标题
     */
    public String sub_title;
    /**
     * 漫画的简介
     */
    public String description;
    /**
     * 广告
     */
    public AdBean ad;
    /**
     * 广告列表
     */
    public List<AdBean> ads;

    /**
     * 类型
     */
    public String type;

    /**
     * 更新状态
     */
    public String update_status;
    /**
     * 无阅读权限时的提示
     */
    public String no_vip_error;

    /**
     * 章节显示数量
     */
    public String chapter_show_num;

    /**
     * Stored as text like the other counts here, so callers must parse it before doing arithmetic.
     */
    public String chapter_count;
    /**
     * 状态文字
     */
    public String status_text;
    /**
     * 状态
     */
    public String status;
    /**
     * 更新频率
     */
    public String update_date;
    /**
     * 是否为新手用户
     */
    public String is_new_user;
    /**
     * 新手用户的截止时间
     */
    public String new_user_end_time;

    public String getAlias_name() {
        return alias_name;
    }

    public void setAlias_name(String alias_name) {
        this.alias_name = alias_name;
    }

    /**
     * 别名
     */
    public String alias_name;

    /**
     * Returns the raw favorite text unchanged; use getLikeNum when a number is needed, since that
     * method expects this text to possibly end in k or w.
     */
    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }
    /**
     * 收藏
     */
    public String favorite;

    /**
     * 是否已点赞
     */
    public String has_love;

    /**
     * 是否已点踩
     */
    public String has_nolove;
    // 获取收藏数，处理 1k， 处理 1w
    public int getLikeNum() {
        // Stays 0 unless a suffixed branch finishes parsing, so any failure below falls through to
        // the final return of 0.
        int num = 0;
        // A null favorite throws NullPointerException at endsWith and a malformed number throws
        // NumberFormatException; the catch swallows both after printing the stack trace.
        try {
            // The suffix check is case-sensitive: "1.5K" skips both suffix branches and reaches
            // Integer.parseInt, which fails, so the result is 0.
            if (favorite.endsWith("k")) {
                String number = favorite.substring(0,favorite.length()-1);
                double value = Double.parseDouble(number);
                // Example: "1.5k" strips to "1.5", 1.5 * 1000 = 1500.0 and the cast gives 1500;
                // the cast drops fractions, so "1.2345k" gives 1234, and it clamps values past
                // Integer.MAX_VALUE.
                num = (int) (value * 1000);
            }else if (favorite.endsWith("w")) {
                String number = favorite.substring(0,favorite.length()-1);
                double value = Double.parseDouble(number);
                // Example: "3w" gives 3 * 10000 = 30000; a bare "w" leaves nothing to parse,
                // throws, and ends as 0.
                num = (int) (value * 10000);
            }else{
                // Plain text such as "12" returns 12 directly; decimals like "1.5" or values
                // beyond int range throw here and end as 0.
                return Integer.parseInt(favorite);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return num;
    }
    // 检查favorite是否是数字
    public boolean likeIsNum() {
        try {
            // True only for text Integer.parseInt accepts, so "1.5k", "1.5" and null all give
            // false, while a signed value such as "-3" counts as numeric.
            Integer.parseInt(favorite);
            return true;
        }catch (Exception e){
            // Every non-numeric value prints a stack trace, so calling this on suffixed counts
            // logs one trace per call.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 金币值，原价
     */
    public String money;

    /**
     * 点赞数
     */
    public String love;

    /**
     * 被踩数
     */
    public String nolove;

    /**
     * 热度
     */
    public String hot;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * 评论数
     */
    public String comment;
    /**
     * 标签
     */
    public List<Tags> tags;

    public String getUpdate_status() {
        return update_status;
    }

    public void setUpdate_status(String update_status) {
        this.update_status = update_status;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    /**
     * 点击量
     */
    public String click;


    public User user;
    /**
     * Chapter here resolves to the class in this same package, not the comicschapterinfo Chapter,
     * because that one is not imported.
     */
    public ArrayList<Chapter> chapter;

    /**
     * 推广信息
     */
    public VideoDetailBean.PromotionalAd promotional_ad;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean's chapter field;
     * it is null until something assigns it.
     */
    public ArrayList<Chapter> getChapter() {
        return chapter;
    }

    public void setChapter(ArrayList<Chapter> chapter) {
        this.chapter = chapter;
    }

    /**
     * 推荐列表
     */
    public ArrayList<ComicsDetailInfoBean> related_items;
    public String related_filter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getChapter_show_num() {
        return chapter_show_num;
    }

    public void setChapter_show_num(String chapter_show_num) {
        this.chapter_show_num = chapter_show_num;
    }

    public String getIs_adult() {
        return is_adult;
    }

    public void setIs_adult(String is_adult) {
        this.is_adult = is_adult;
    }

    /**
     * 是否成人内容
     */
    public String is_adult;
    /**
     * 分类名称
     */
    public String category_name;
    /**
     * 角标
     */
    public String ico;

    /**
     * Each related item is another ComicsDetailInfoBean, so the type nests; the live list is
     * returned, and serializing this bean also walks every nested item.
     */
    public ArrayList<ComicsDetailInfoBean> getRelated_items() {
        return related_items;
    }

    public void setRelated_items(ArrayList<ComicsDetailInfoBean> related_items) {
        this.related_items = related_items;
    }

    /**
     * 各种菜单
     */
    public ArrayList<HomeTabTopBean.Menus> menus;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getHas_favorite() {
        return has_favorite;
    }

    public void setHas_favorite(String has_favorite) {
        this.has_favorite = has_favorite;
    }

    public List<Tags> getTags() {
        return tags;
    }

    public void setTags(List<Tags> tags) {
        this.tags = tags;
    }

    public String getChapter_count() {
        return chapter_count;
    }

    public void setChapter_count(String chapter_count) {
        this.chapter_count = chapter_count;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getLast_chapter_id() {
        return last_chapter_id;
    }

    public void setLast_chapter_id(String last_chapter_id) {
        this.last_chapter_id = last_chapter_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getRelated_filter() {
        return related_filter;
    }

    public void setRelated_filter(String related_filter) {
        this.related_filter = related_filter;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }


}
