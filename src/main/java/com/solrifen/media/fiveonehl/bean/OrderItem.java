/*
 * Serializable value pairing a name with an order string; isSelect carries per-item selection
 * state.
 */
package com.solrifen.media.fiveonehl.bean;

import java.io.Serializable;

public class OrderItem implements Serializable {
    public String name;
    public String order;
    /**
     * Public and mutable, defaulting to false until set.
     */
    public boolean isSelect = false;
    public OrderItem(String name, String order) {
        this.name = name;
        this.order = order;
    }
}
