/*
 * One FAQ entry: id, title, content and creation time as strings.
 */
package com.solrifen.media.fiveonehl.bean.response;

public class FAQBean {
    public String id;
    public String content;
    public String title;
    public String created_at;
}
