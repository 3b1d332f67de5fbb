/*
 * Top-level VIP plan data: user identity and tip texts, the plan groups, and itemsAll, a flat list
 * of plan items.
 */
package com.solrifen.media.fiveonehl.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VipGroupResponse implements Serializable {
    public String user_id;
    public String username;
    public String tips;
    public String vip_tips;

    public List<VipGroupBean> group;
    /**
     * Starts as an empty list, so items can be appended without a null check.
     */
    public ArrayList<VipGroupBean.VipInfoItem> itemsAll = new ArrayList<>();

}
