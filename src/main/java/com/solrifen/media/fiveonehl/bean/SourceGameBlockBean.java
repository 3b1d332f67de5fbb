/*
 * Describes one titled block of game entries with an optional filter string and banner ads. As a
 * MultiItemEntity it lets a multi-type list adapter pick the block's layout from style.
 */
package com.solrifen.media.fiveonehl.bean;

import com.solrifen.media.fiveonehl.bean.response.SourceGameBean;
import com.solrifen.media.fiveonehl.bean.response.home.AdBean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

public class SourceGameBlockBean implements MultiItemEntity {
    /**
     * 竖版画面
     */
    public static final int TYPE_PORTRAIT_SCROLL = 1;

    /**
     * 2列矩形
     */
    public static final int TYPE_PORTRAIT_TWO_COLUMNS = 2;

    public String name;
    public int style;
    public String filter;
    public ArrayList<SourceGameBean> items;
    public ArrayList<AdBean> banner;

    @Override
    public int getItemType() {
        // style doubles as the view type, so it must match the constants above; for example, 2
        // selects the two-column layout.
        return style;
    }
}
