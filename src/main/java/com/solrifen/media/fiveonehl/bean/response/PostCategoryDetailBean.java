/*
 * Serializable detail of a post category. It holds the nested CatInfoBean with the category's
 * name, counts and follow state, menu entries reused from PostHomeResponse.OrdersBean, and the
 * name and id of the block the category belongs to.
 */
package com.solrifen.media.fiveonehl.bean.response;

import java.io.Serializable;
import java.util.List;

public class PostCategoryDetailBean implements Serializable {
    public CatInfoBean cat_info;
    public List<PostHomeResponse.OrdersBean> menus;
    public String block_name;
    public String block_id;

    public static class CatInfoBean {
        public String img;
        public String id;
        public String name;
        public String description;
        public String post_click;
        public String post_count;
        public String block_id;
        public String block_name;
        public String position;
        public String follow;
        public String has_follow;
    }
}
