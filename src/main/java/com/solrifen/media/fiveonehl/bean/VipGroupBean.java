/*
 * Groups VIP membership plans under a level and name. Each VipInfoItem carries price, old price,
 * day and end-time text, a promotion type, the rights it grants and the payment options for buying
 * it. Every class is Serializable so whole groups can be serialized together.
 */
package com.solrifen.media.fiveonehl.bean;

import com.solrifen.media.fiveonehl.bean.response.PaymentsBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VipGroupBean implements Serializable {
    public String level;
    public String name;
    public List<VipInfoItem> items;
    public String is_selected;

    /**
     * One benefit of a plan: identifier, title, description and cover image.
     */
    public static class VipInfoRights implements Serializable {
        public String id;
        public String name;
        public String description;
        public String cover;
    }

    public static class VipInfoItem implements Serializable {
        public String recommended_description;
        public String id;
        public String img;
        public String description;
        public String price;
        public String old_price;
        public String day_tips;
        public String level;
        public String name;
        public String end_time;
        /**
         * The only numeric field; the prices and times are kept as strings.
         */
        public int promotion_type;
        /**
         * Both lists start empty, so readers get an empty list rather than null unless one is
         * assigned later.
         */
        public ArrayList<VipInfoRights> rights = new ArrayList<>();
        public ArrayList<PaymentsBean> payments = new ArrayList<>();
    }
}
