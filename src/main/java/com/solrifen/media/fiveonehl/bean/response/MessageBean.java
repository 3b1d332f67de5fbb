/*
 * One chat message that chooses its own row layout: getItemType maps type and is_my to one of five
 * view-type constants for a multi-item list adapter.
 */
package com.solrifen.media.fiveonehl.bean.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;
import java.util.Objects;

public class MessageBean implements MultiItemEntity {

    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_OFFICIAL_REPLY = "official_reply";
    public static final int LEFT_TEXT = 1;
    public static final int RIGHT_TEXT = 2;
    public static final int LEFT_IMAGE = 3;
    public static final int RIGHT_IMAGE = 4;
    public static final int OFFICIAL_REPLY = 5;

    public String id;
    public String ext;
    public String system_head_img;
    public String is_my;
    public String nickname;
    public String head_img;
    public String content;
    public String time_label = "";
    public String type;
    public String user_id;

//    官方回复
    public List<FAQBean> faq;

    /**
     * The official-reply check runs first, then own messages (is_my "y") go right and the rest go
     * left, so type "image" with is_my "y" gives RIGHT_IMAGE (4). type must be non-null, because
     * equals is called on it.
     */
    @Override
    public int getItemType() {
        if (type.equals(TYPE_OFFICIAL_REPLY)) {
            return OFFICIAL_REPLY;
        }

        if (Objects.equals(is_my, "y")) {
            if (isImage()) {
                return RIGHT_IMAGE;
            } else {
                return RIGHT_TEXT;
            }
        }

        if (isImage()) {
            return LEFT_IMAGE;
        } else {
            return LEFT_TEXT;
        }
    }

    /**
     * Tolerates a null type, because the constant is the receiver.
     */
    public boolean isImage() {
        return TYPE_IMAGE.equals(type);
    }
}
