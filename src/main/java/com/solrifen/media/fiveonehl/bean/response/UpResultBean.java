/*
 * Serializable bundle of an uploader, tab menus and banner ads; up_filter and up_title default to
 * empty strings rather than null.
 */
package com.solrifen.media.fiveonehl.bean.response;

import com.solrifen.media.fiveonehl.bean.response.home.AdBean;
import com.solrifen.media.fiveonehl.bean.response.home.HomeTabTopBean;

import java.io.Serializable;
import java.util.ArrayList;

public class UpResultBean implements Serializable {

    public UpBean up;
    public ArrayList<HomeTabTopBean.Menus> menus;
    public ArrayList<AdBean> banner;

    public String up_filter = "";
    public String up_title = "";

}
