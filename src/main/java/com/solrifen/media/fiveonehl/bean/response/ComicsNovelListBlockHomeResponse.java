package com.solrifen.media.fiveonehl.bean.response;

import com.solrifen.media.fiveonehl.bean.response.home.AdBean;

import java.util.ArrayList;
import java.util.List;

/** The comics or novel home: banner and one tab per nav item. */
public class ComicsNovelListBlockHomeResponse {
    public List<AdBean> banner;
    public List<ComicsNovelNavItems> child_nav_items = new ArrayList<>();

    public static class ComicsNovelNavItems {
        public String name;
        /** JSON object in text: the tab's request fields. */
        public String filter;
    }
}
