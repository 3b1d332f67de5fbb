package com.solrifen.media.fiveonehl.bean.response;

import com.solrifen.media.fiveonehl.bean.response.home.AdBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A community tab: banner and its sort orders. */
public class PostHomeResponse {
    public List<AdBean> banner;
    public List<OrdersBean> menus = new ArrayList<>();

    public static class OrdersBean implements Serializable {
        public String name;
        /** JSON object in text: the order's request fields. */
        public String filter;
    }
}
