package com.solrifen.media.fiveonehl.bean.response.home;

import com.solrifen.media.fiveonehl.bean.response.AppItemNew;

import java.io.Serializable;
import java.util.List;

/**
 * An ad: content is its image, link where a tap goes. A pop-up ad (type "apps", "notice", ...)
 * carries its dialog in data.
 */
public class AdBean implements Serializable {
    public String id;
    public String name;
    public String type;
    public String content;
    public String link;
    public AdNewBean data;

    public static class AdNewBean implements Serializable {
        public String id;
        public String name;
        public String content;
        public String link;
        /** "y": closing the dialog counts as a click on the ad. */
        public String click_error;
        public List<AppItemNew> items;
    }
}
