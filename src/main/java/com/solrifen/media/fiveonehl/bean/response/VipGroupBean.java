package com.solrifen.media.fiveonehl.bean.response;

/** The user's three VIP tiers; is_vip is "y" for a tier the user holds. */
public class VipGroupBean {
    public Tier shallow;
    public Tier deep;
    public Tier dark;

    public static class Tier {
        public String is_vip;
    }
}
