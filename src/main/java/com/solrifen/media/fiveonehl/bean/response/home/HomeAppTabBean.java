/*
 * Groups an app tab's data: featured items, hot items, banner and entry ads, and named groups of
 * items, each a GroupItems holding a name and its list. getItemType returns 0 for every instance,
 * so a multi-type adapter shows all of them as one view type.
 */
package com.solrifen.media.fiveonehl.bean.response.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.solrifen.media.fiveonehl.bean.response.AppItemNew;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeAppTabBean implements MultiItemEntity {

    /**
     * 精选数据
     */
    public ArrayList<AppItemNew> items;
    /**
     * 热门分类
     */
    public ArrayList<AppItemNew> hot_items;
    /**
     * banner
     */
    public ArrayList<AdBean> banner;
    /**
     * 分组数据
     */
    public ArrayList<GroupItems> group_items;
    /**
     * app入口
     */
    public ArrayList<AdBean> ad_items;


    @Override
    public int getItemType() {
        return 0;
    }

    public static class GroupItems implements Serializable{
        public String name;
        public ArrayList<AppItemNew> items;
    }

}
