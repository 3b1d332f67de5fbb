/*
 * Groups a message list with the system avatar and official FAQ replies.
 */
package com.solrifen.media.fiveonehl.bean.response;

import java.util.List;

public class MessageModel {


    public String system_head_img;
    public List<MessageBean> message;
//    官方回复
    public List<FAQBean> faq;
}
