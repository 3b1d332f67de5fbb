/*
 * Serializable data holder for one app entry: links, image, text, banner ads and two unlock flags,
 * one for VIP and one for regular purchase.
 */
package com.solrifen.media.fiveonehl.bean.response;

import com.solrifen.media.fiveonehl.bean.response.home.AdBean;

import java.io.Serializable;
import java.util.ArrayList;

public class AppItemNew implements Serializable {
    public ArrayList<AdBean> banner;
    public String description;
    public String download;
    //    VIP解锁
    public boolean isVip;
    //    普通解锁
    public boolean hasBuy;
    public String id;
    public String image;
    public String android_url;
    public String ios_url;
    public String name;
    /**
     * Defaults keep both price strings non-null when nothing assigns them.
     */
    public String price="20";
    public String ratePrice="10";
    public long downloadId=0;
}
