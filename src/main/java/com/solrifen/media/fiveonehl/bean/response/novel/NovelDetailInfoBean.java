package com.solrifen.media.fiveonehl.bean.response.novel;

import com.solrifen.media.fiveonehl.bean.response.VideoDetailBean;
import com.solrifen.media.fiveonehl.bean.response.comicsinfo.Tags;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail of a novel. Counts and "y"/"n" flags are strings; last_chapter_id and last_time
 * (seconds) are where the user stopped.
 */
public class NovelDetailInfoBean implements Serializable {
    public String id;
    public String name;
    public String img;
    public String description;
    public String author;
    public String source_type;
    public String chapter_count;
    public String last_chapter_id;
    public int last_time;
    public String love;
    public String nolove;
    public String favorite;
    public String has_love;
    public String has_nolove;
    public String has_favorite;
    public List<Tags> tags;
    public ArrayList<NovelChapter> chapter = new ArrayList<>();
    public VideoDetailBean.PromotionalAd promotional_ad;

    /** The favourite count; 0 unless favorite is a whole number (see likeIsNum). */
    public int getLikeNum() {
        return likeIsNum() ? Integer.parseInt(favorite) : 0;
    }

    public boolean likeIsNum() {
        try {
            Integer.parseInt(favorite);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
