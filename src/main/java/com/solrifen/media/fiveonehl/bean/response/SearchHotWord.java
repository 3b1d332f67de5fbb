/*
 * A single hot-search keyword with its id and display name.
 */
package com.solrifen.media.fiveonehl.bean.response;

import java.io.Serializable;

public class SearchHotWord implements Serializable {
    public String id;
    public String name;
}
