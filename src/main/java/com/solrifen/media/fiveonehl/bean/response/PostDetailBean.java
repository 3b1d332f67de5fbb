package com.solrifen.media.fiveonehl.bean.response;

import com.solrifen.media.fiveonehl.bean.response.tag.TagBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A post: text, rich content, files and the author. Counts and "y"/"n" flags are strings;
 * can_view "y" opens the hidden files (hide_files), otherwise the post costs money (pay_type).
 */
public class PostDetailBean {
    public String id;
    public String title;
    public String content;
    public String hot;
    public String click;
    public String can_view;
    public String hide_files;
    public String pay_type;
    public String money;
    public String origin_money;
    public String love;
    public String nolove;
    public String favorite;
    public String has_love;
    public String has_nolove;
    public String has_favorite;
    public UserBean user;
    public List<TagBean> categories;
    public List<RichContent> rich_content;
    public List<FilesBean> files = new ArrayList<>();

    public static class UserBean {
        public String id;
        public String img;
        public String nickname;
        public String is_follow;
    }

    /** A piece of rich content: type "img" (content is the image) or text. */
    public static class RichContent {
        public String type;
        public String content;
    }

    /** A file of a post: type "image" or "video"; image is the picture or the video's cover, video its link. */
    public static class FilesBean implements Serializable {
        public String type;
        public String image;
        public String video;
        public String video_can_view;
    }
}
