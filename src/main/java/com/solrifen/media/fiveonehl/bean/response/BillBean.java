package com.solrifen.media.fiveonehl.bean.response;

/** One line of the balance log; amount is signed ("-30" is spent). */
public class BillBean {
    public String note;
    public String time_label;
    public String amount;
}
