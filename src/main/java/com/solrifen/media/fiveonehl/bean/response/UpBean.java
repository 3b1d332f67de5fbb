/*
 * Serializable uploader profile: identity, avatar, fan and follow counts, VIP flag and end time,
 * all as strings.
 */
package com.solrifen.media.fiveonehl.bean.response;

import java.io.Serializable;

public class UpBean implements Serializable {
    public String end_time;
    public String has_follow;
    public String fans;
    public String follow;
    public String hot;
    public String img;
    public String is_up;
    public String is_vip;
    public String love;
    public String nickname;
    public String sex;
    public String sign;
    public String userName;
    public String user_id;
}
