package com.solrifen.media.fiveonehl.bean.response.comicsinfo;

/** An entry of comics/dayInfo; nothing reads its members. */
public class ComicsDayInfoBean {
}
