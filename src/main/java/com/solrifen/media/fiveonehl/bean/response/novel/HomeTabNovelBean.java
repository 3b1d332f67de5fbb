package com.solrifen.media.fiveonehl.bean.response.novel;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.solrifen.media.fiveonehl.bean.response.home.AdBean;

import java.util.ArrayList;

/**
 * The novel home (banner and blocks), and one row built from a block, whose style (1, 2, 3) is
 * its item type. filter is a JSON object in text, the search of the block.
 */
public class HomeTabNovelBean implements MultiItemEntity {
    public String id;
    public String name;
    public String sub_name;
    public String filter;
    public int style;
    public String ico;
    public String page_size;
    public ArrayList<NovelItemsBean> items;
    public ArrayList<AdBean> ads;
    public ArrayList<AdBean> banner;
    public ArrayList<Block> block = new ArrayList<>();
    /** The page "change" asks for next; the row shows page 1. */
    public int nextPage = 2;

    @Override
    public int getItemType() {
        return style;
    }

    public static class Block {
        public String id;
        public String name;
        public String filter;
        public String style;
        public String ico;
        public String page_size;
        public ArrayList<NovelItemsBean> items;
        public ArrayList<AdBean> ads;
    }
}
