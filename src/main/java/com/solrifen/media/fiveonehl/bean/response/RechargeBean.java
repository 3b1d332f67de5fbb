/*
 * Holds the recharge answer as plain public fields, and each product carries its own list of
 * payment options.
 */
package com.solrifen.media.fiveonehl.bean.response;

import java.util.ArrayList;
import java.util.List;

/** The recharge page: diamond products and their payment methods. */
public class RechargeBean {
    public String description;
    public String point_tips;
    public List<ProductsBean> products;

    public static class ProductsBean {
        public String id;
        public String num;
        public String price;
        public String price_tips;
        public String description;
        public String recommended_description;
        /**
         * Starts as an empty list rather than null, so a new product with no payments set gives an
         * empty list.
         */
        public ArrayList<PaymentsBean> payments = new ArrayList<>();
    }
}
