/*
 * A comic tag's id and name, Serializable because the Serializable NovelDetailInfoBean holds a
 * list of them.
 */
package com.solrifen.media.fiveonehl.bean.response.comicsinfo;

import java.io.Serializable;

public class Tags implements Serializable {
    public String id;
    public String name;
}
