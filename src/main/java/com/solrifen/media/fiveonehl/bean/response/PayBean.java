package com.solrifen.media.fiveonehl.bean.response;

/** An order's payment: type "online", "url" (open url) or "alipay" (pay with url). */
public class PayBean {
    public String type;
    public String url;
}
