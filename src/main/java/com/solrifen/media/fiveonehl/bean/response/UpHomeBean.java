/*
 * Serializable uploader home page data: profile fields, post and movie counts, subscription price
 * and tips, and tab menus.
 */
package com.solrifen.media.fiveonehl.bean.response;

import com.solrifen.media.fiveonehl.bean.response.home.HomeTabTopBean;

import java.io.Serializable;
import java.util.ArrayList;

public class UpHomeBean implements Serializable{
    public String sex;
    public String level;
    public String level_name;
    public String img;
    public String username;
    public String user_id;
    public String follow;
    public String fans;
    public String is_vip;
    public String sign;
    public String is_follow;
    public String post_count;
    public String movie_count;
    public String love;
    public String is_up;
   public String nickname;
   public String subscribe_price;
   public ArrayList<String> subscribe_tips;
   /**
    * menus starts as an empty list and subscribe_status as an empty string, so both are non-null
    * before assignment. A status of "y" means the user has subscribed before.
    */
   public ArrayList<HomeTabTopBean.Menus> menus = new ArrayList<>();
   public String subscribe_status = "";// 订阅状态  y有订阅过
}
