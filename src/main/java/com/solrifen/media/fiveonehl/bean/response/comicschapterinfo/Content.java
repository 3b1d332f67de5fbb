package com.solrifen.media.fiveonehl.bean.response.comicschapterinfo;

/** A page of a comic chapter; nothing reads its members. */
public class Content {
}
