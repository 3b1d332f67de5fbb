package com.solrifen.media.fiveonehl.bean.response.system;

import com.solrifen.media.fiveonehl.bean.response.home.AdBean;
import com.solrifen.media.fiveonehl.bean.response.home.HomeTabTopBean;

import java.util.ArrayList;
import java.util.List;

/** The app's system config (and, for an update check, the current version). */
public class SystemInfoBean {
    public String version;
    public String version_description;
    public String download_url;
    public String site_url;
    public boolean isMustUpdate;
    public boolean isCanUpdate;
    public String service_link;
    public String upload_image_url;
    public String is_open_curiosity_tab;
    public String dark_tips;
    /** JSON object in text: the request fields of the recommended short videos. */
    public String douyin_recommend_filter;
    public AdBean movie_notice;
    /** Pop-up ads shown at start, in order. */
    public ArrayList<AdBean> layer = new ArrayList<>();
    public List<AdBean> common_detail_ad = new ArrayList<>();
    public List<AdBean> post_detail_ad = new ArrayList<>();
    public List<MainMenusBean> normal_video_nav = new ArrayList<>();
    public List<MainMenusBean> dark_video_nav = new ArrayList<>();
    public List<MainMenusBean> cartoon_video_nav = new ArrayList<>();
    public List<MainMenusBean> short_nav = new ArrayList<>();
    public List<HomeTabTopBean.Menus> video_sort = new ArrayList<>();
    public List<PostTabNav> post_tab_nav = new ArrayList<>();

    public static class PostTabNav {
        public String name;
        public List<CommonMenu> menus;
    }
}
