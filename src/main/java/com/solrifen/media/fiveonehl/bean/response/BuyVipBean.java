/*
 * Carries a single string, the balance reported after buying VIP.
 */
package com.solrifen.media.fiveonehl.bean.response;

public class BuyVipBean {
    public String after_balance;
}
