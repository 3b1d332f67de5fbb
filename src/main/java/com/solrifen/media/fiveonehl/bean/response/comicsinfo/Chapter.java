package com.solrifen.media.fiveonehl.bean.response.comicsinfo;

import java.io.Serializable;

/** A chapter in a comic's detail; type "money" is sold for money, can_view "y" is open. */
public class Chapter implements Serializable {
    public String id;
    public String name;
    public String index;
    public String img;
    public String type;
    public String money;
    public String can_view;

    /** The number in index ("第12章" or "12" gives 12), so chapters sort by number and not as text. */
    public int getNumber() {
        String digits = index == null ? "" : index.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
