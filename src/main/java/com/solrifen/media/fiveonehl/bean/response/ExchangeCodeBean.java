/*
 * Holds a redeem code with its usability status and remaining uses.
 */
package com.solrifen.media.fiveonehl.bean.response;

public class ExchangeCodeBean {
    public String code;
    public String contact;
    public String can_use_status;//0 为可用，1 次数不足，2 激活码已过期
    public String lave_use_num;
}
