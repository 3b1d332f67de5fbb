/*
 * Serializable record of one recharge: order number, payment name and creation time, all held as
 * strings.
 */
package com.solrifen.media.fiveonehl.bean;

import java.io.Serializable;

public class RechargeRecord implements Serializable {
    public String order_sn;
    public String pay_name;
    public String created_at;

    public RechargeRecord(String order_sn, String pay_name, String created_at) {
        this.order_sn = order_sn;
        this.pay_name = pay_name;
        this.created_at = created_at;
    }
}
