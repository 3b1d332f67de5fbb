/*
 * Serializable order record with payment, price, VIP group and day count, so it can be stored or
 * passed as a whole.
 */
package com.solrifen.media.fiveonehl.bean.response;

import java.io.Serializable;

public class OrderBean implements Serializable {
    public String order_sn;
    public String pay_name;
    public String price;
    public int status;
    public String created_at;
    public String group_name;
    public String day_num;

    public String id;
    public String group_id;
}
