/*
 * Share-task data: a description, a share count kept as a string and a list of ShareModel links,
 * read and written through getters and setters.
 */
package com.solrifen.media.fiveonehl.bean.response;

import java.util.List;

public class ShareLinkModel {


    private String share_job_desc;
    private String share_num;
    private List<ShareModel> share_link;

    public String getShare_job_desc() {
        return share_job_desc;
    }

    /**
     * Returns the stored list itself, so any changes the caller makes show up in this model.
     */
    public List<ShareModel> getShare_link() {
        return share_link;
    }

    public String getShare_num() {
        return share_num;
    }

    public void setShare_job_desc(String share_job_desc) {
        this.share_job_desc = share_job_desc;
    }

    public void setShare_link(List<ShareModel> share_link) {
        this.share_link = share_link;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }
}
