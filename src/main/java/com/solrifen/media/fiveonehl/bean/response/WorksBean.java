/*
 * An uploaded work whose review status is turned into display text.
 */
package com.solrifen.media.fiveonehl.bean.response;

import android.text.TextUtils;

public class WorksBean extends VideoItemBean {
    public String status;//状态 1已上架  -1已下架  -2未通过  null 审核中
    public String reason;
    public String date;

    /**
     * Null, and any code other than "1", "-1" or "-2", falls back to the under-review label; "-2"
     * appends reason after a space.
     */
    public String getStatusTxt() {
        if (status == null) {
            return "审核中";
        }
        switch (status) {
            case "1":
                return "已上架";
            case "-1":
                return "已下架";
            case "-2":
                return "未通过 " + reason;
            default:
                return "审核中";
        }
    }

    public boolean isNotPass() {
        return TextUtils.equals(status, "-2");
    }
}
