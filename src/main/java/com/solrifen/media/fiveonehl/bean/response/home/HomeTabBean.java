/*
 * A home-tab answer whose only field is one AdBean.
 */
package com.solrifen.media.fiveonehl.bean.response.home;

public class HomeTabBean {
    public AdBean ad;
}
