/*
 * One hot-search group: a name, position, filter and its list of keywords.
 */
package com.solrifen.media.fiveonehl.bean.response;

import java.io.Serializable;
import java.util.List;

public class SearchHotResult implements Serializable {
    public String name;
    public String position;
    public String filter;
    public List<SearchHotWord> keywords;
}
