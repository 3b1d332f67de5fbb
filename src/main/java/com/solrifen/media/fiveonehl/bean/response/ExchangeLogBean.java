/*
 * One redeem-history entry: code, tip text, VIP days and a type label.
 */
package com.solrifen.media.fiveonehl.bean.response;

public class ExchangeLogBean {
    public String id;
    public String tips;
    public String code;
    public String vip_days;
    public String label;//充值类型  单个视频，vip天数
}
