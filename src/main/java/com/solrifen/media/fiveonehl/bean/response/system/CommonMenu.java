package com.solrifen.media.fiveonehl.bean.response.system;

import java.io.Serializable;

/** A named list filter; filter is a JSON object in text whose keys become request fields. */
public class CommonMenu implements Serializable {
    public String name;
    public String filter;
}
