package com.solrifen.media.fiveonehl.bean.response.system;

import com.solrifen.media.fiveonehl.bean.response.home.AdBean;
import com.solrifen.media.fiveonehl.bean.response.home.HomeTabTopBean;

import java.io.Serializable;
import java.util.ArrayList;

/** One tab of a navigation row; the flags are "y" when set. */
public class MainMenusBean implements Serializable {
    public String id;
    public String name;
    public String code;
    public String type;
    public String style;
    public String is_default;
    public String is_customize;
    public ArrayList<HomeTabTopBean.Menus> menus = new ArrayList<>();
    public ArrayList<AdBean> small_square_ads;

    public boolean isDefaultTab() {
        return "y".equals(is_default);
    }

    /** The tab whose list follows the user's chosen tags. */
    public boolean isPersonalCustomize() {
        return "y".equals(is_customize);
    }
}
