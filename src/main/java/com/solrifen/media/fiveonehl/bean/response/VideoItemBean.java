package com.solrifen.media.fiveonehl.bean.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.solrifen.media.fiveonehl.bean.response.home.AdBean;
import com.solrifen.media.fiveonehl.bean.response.tag.TagBean;

import java.io.Serializable;
import java.util.List;

/**
 * One video of a list, and the base of VideoDetailBean and WorksBean (their own fields stay there).
 * An ad row carries isAd and its ad; it is item type 0, a video is type 1.
 */
public class VideoItemBean implements Serializable, MultiItemEntity {
    public String id;
    public String video_id;
    public String name;
    public String type;
    public String basicType;
    public String position;
    public String img_x;
    public int img_width;
    public int img_height;
    public String duration;
    public String click;
    public String hot;
    public String love;
    public String nolove;
    public String favorite;
    public String comment;
    public String time_label;
    public String async_at_date;
    public String link;
    public String link_id;
    public String pay_type;
    public String money;
    public String origin_money;
    public String play_error_type;
    public String is_new_user;
    public String show_ad_method;
    public String is_more_link;
    public String chapters_count;
    public String desc;
    public String nickname;
    public String progress;
    public String is_follow;
    public VideoDetailBean.VideoUserBean video_user;
    public List<VideoDetailBean.PlayLinksBean> play_links;
    public List<VideoDetailBean.MultiLinks> links;
    public List<TagBean> tags;
    public boolean isAd;
    public AdBean ad;
    public List<AdBean> ads;
    /** Seconds already watched. */
    public int startTime;
    /** The list page this item came from. */
    public int realPage;
    /** Milliseconds played in this session. */
    public int curPlayDuration;
    public boolean isPreviewOver;

    public boolean getIsAd() {
        return isAd;
    }

    public String getBasicType() {
        return basicType;
    }

    public boolean getHasFollow() {
        return "y".equals(is_follow);
    }

    public boolean isShort() {
        return "douyin".equals(position);
    }

    @Override
    public int getItemType() {
        return isAd ? 0 : 1;
    }
}
