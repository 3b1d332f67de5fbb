package com.solrifen.media.fiveonehl.bean.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.solrifen.media.fiveonehl.bean.response.home.AdBean;

import java.util.ArrayList;
import java.util.List;

/** A row of a post list: a post (item type 1), or a row of ads (type 0). */
public class PostListBean implements MultiItemEntity {
    public String id;
    public String position;
    public String title;
    public String content;
    public String click;
    public ButtonBean button;
    public List<PostDetailBean.FilesBean> files = new ArrayList<>();
    public List<AdBean> ads;

    public static class ButtonBean {
        public String label;
    }

    @Override
    public int getItemType() {
        return ads != null && !ads.isEmpty() ? 0 : 1;
    }
}
