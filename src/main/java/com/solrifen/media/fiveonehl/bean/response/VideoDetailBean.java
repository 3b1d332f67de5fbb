/*
 * Video detail data layered on VideoItemBean: description, related videos, score, share info, the
 * uploader, menus, and has_ flags for like, dislike and favorite. Nested Serializable types carry
 * promotional ads, play links, share data and multi-link choices. PicVerState ties each captcha
 * state to an Android View visibility constant.
 */
package com.solrifen.media.fiveonehl.bean.response;

import android.view.View;

import com.solrifen.media.fiveonehl.bean.response.home.HomeTabTopBean;
import com.solrifen.media.fiveonehl.bean.response.system.CommonMenu;

import java.io.Serializable;
import java.util.List;

/**
 * desc   : 视频详情
 */
public class VideoDetailBean extends VideoItemBean {
    public String description;
    public List<VideoDetailBean> relation_video;
    public String score;
    public ShareInfoBean share_info;
    public String category;
    public String comment_count;
    public String play_error;
    public UserBean user;
    public String played_duration;
    public List<CommonMenu> menus;
    /**
     * The three has_ flags default to empty strings, so they stay non-null unless something
     * assigns null.
     */
    public String has_love = "";
    public String has_nolove = "";
    public String has_favorite = "";


    public PromotionalAd promotional_ad;
    public static class PromotionalAd implements Serializable{
        public String protocol;
        public String protocol_text;
        public String is_show_countdown; // 是否显示倒计时
        public String is_show_countdown_time; // 是否显示倒计时试看
        /**
         * Boxed Long, so it can be null when no countdown is set, and unboxing it then throws a
         * NullPointerException.
         */
        public Long countdown_timestamp;
    }

    public String new_user_end_time;
    public String play_ad_auto_jump;
    public String play_ad_show_time;
    public String categories;

    public List<HomeTabTopBean.Menus> detail_menus;

    /** State of the picture captcha in front of a video; visibility is its panel's. */
    public enum PicVerState {
        /**
         * SHOW and FAIL both keep the panel visible and only SUCCESS hides it; the visibility
         * field gives the int to pass to View.setVisibility.
         */
        SHOW(View.VISIBLE), SUCCESS(View.GONE), FAIL(View.VISIBLE);

        public final int visibility;

        PicVerState(int visibility) {
            this.visibility = visibility;
        }
    }


    public static class PlayLinksBean implements Serializable {
        public String max_preview_time;// 最大试看
        public String m3u8_url;
        public String preview_m3u8_url;
        public String name; // 清晰度
        public String id;
    }

    public static class UserBean implements Serializable {
        public String is_up;
        public String is_vip;
        public String balance;
        public String img;
        public String username;
        public String level;
        public String nickname;
        public String id;
    }


    //分享相关  当前视频
    public static class ShareInfoBean implements Serializable {

        public String share_code;
        public String share_content;
        public String share_link;
        public String share_num;
        public String share_job_desc;
        public String share_user_id;
        public String site_url;
    }

    public static class MultiLinks implements Serializable {
        public String id;
        public String name;
        public String index;
        /**
         * is_selected, type and fee default to empty strings, so entries can be marked or compared
         * without null checks.
         */
        public String is_selected = "";//用于显示选中状态
        public String type = "";
        public String fee = "";
    }

    public static class VideoUserBean implements Serializable{
     public String is_up;
     public String sex;
     public String nickname;
     public String is_vip;
     public String id;
     public String img;
     public String is_follow;
    }

}
