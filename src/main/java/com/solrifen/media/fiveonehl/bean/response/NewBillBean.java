/*
 * One bill or order record; status is an int and every other field is a string.
 */
package com.solrifen.media.fiveonehl.bean.response;

public class NewBillBean {

    public String order_sn;
    public String pay_name;
    public String price;
    public String amount;
    public int status;
    public String created_at;
    public String id;
    public String num;
}
