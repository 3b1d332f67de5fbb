/*
 * Serializable follow feed for short videos. follow_items and hot_up_items both list creators,
 * each carrying its own videos, next to the filter, can_next and follow_count strings.
 */
package com.solrifen.media.fiveonehl.bean.response;

import java.io.Serializable;
import java.util.ArrayList;

public class ShortVideoFollowResponse implements Serializable {

    public String filter;
    public String can_next;
    public String follow_count;
    public ArrayList<ShortVideoFollowUperItem> follow_items;
    public ArrayList<ShortVideoFollowUperItem> hot_up_items;

    /**视频*/
    public static class ShortVideoItem extends VideoDetailBean implements Serializable {
        /**
         * ShortVideoItem extends VideoDetailBean and redeclares description and category. These
         * fields hide the inherited ones, so which value is read depends on the declared type of
         * the reference.
         */
        public String time_label;
        public String position;
        public String category;
        public String duration;
        public String favorite;
        public String money;
        public String height;
        public String width;
        public String link;
        public String type;
        public String pay_type;
        public String id;
        public String status;
        public String status_text;
        public String click;
        public String name_tw;
        public String ico;
        public String img_y;
        public String description;
        public String img_x;
        public String name;
        public String comment;
        public String canvas;
    }

    /**作者*/
    public static class ShortVideoFollowUperItem implements Serializable {
        /**
         * sign and is_follow default to empty strings while the other fields start null, and items
         * holds VideoDetailBean rather than ShortVideoItem.
         */
        public String sign = "";
        public ArrayList<VideoDetailBean> items;
        public String is_up;
        public String is_follow = "";
        public String follow;
        public String img;
        public String is_vip;
        public String fans;
        public String has_follow;
        public String nickname;
        public String sing;
        public String user_id;
    }

}
