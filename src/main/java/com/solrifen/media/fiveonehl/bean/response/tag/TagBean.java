/*
 * A tag's id and name, Serializable because the Serializable VideoItemBean holds a list of them.
 */
package com.solrifen.media.fiveonehl.bean.response.tag;

import java.io.Serializable;

public class TagBean implements Serializable {
    public String id;
    public String name;
}
