package com.solrifen.media.fiveonehl.bean.response;

import com.solrifen.media.fiveonehl.bean.response.home.AdBean;

import java.util.ArrayList;

/**
 * A block of the home feed: a title row, its videos drawn by style (1, 2, 5, 6, 7) and its ads.
 * filter is a JSON object in text, the search that "more" and "change" run.
 */
public class HomeBlockBean {
    public String id;
    public String name;
    public String sub_name;
    public String filter;
    public int style;
    public String page_size;
    public ArrayList<VideoItemBean> items = new ArrayList<>();
    public ArrayList<AdBean> ads = new ArrayList<>();
    /** The page "change" asks for next; the block shows page 1. */
    public int nextPage = 2;
}
