package com.solrifen.media.fiveonehl.bean.response.tag;

/** Answer of tag/info; nothing reads its members. */
public class TagInfoBean {
}
