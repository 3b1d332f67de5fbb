/*
 * Mutable holder, used through getters and setters, for the outcome of a like, dislike or favorite
 * action. It keeps a status string, three values named love, nolove and favorite, and their
 * matching has_ flags.
 */
package com.solrifen.media.fiveonehl.bean.response;

public class DoResult {

    /**
     * Every field is a String, so callers compare or parse the values themselves, and each field
     * starts null until its setter runs.
     */
    private String status;
    private String love;
    private String nolove;
    private String favorite;
    private String has_love;
    private String has_nolove;
    private String has_favorite;

    /**
     * Getters and setters come in one pair per field with no checks, so a setter accepts null and
     * the matching getter returns it unchanged.
     */
    public String getHas_love() {
        return has_love;
    }

    public String getHas_nolove() {
        return has_nolove;
    }

    public String getHas_favorite() {
        return has_favorite;
    }

    public void setHas_love(String has_love) {
        this.has_love = has_love;
    }

    public void setHas_nolove(String has_nolove) {
        this.has_nolove = has_nolove;
    }

    public void setHas_favorite(String has_favorite) {
        this.has_favorite = has_favorite;
    }

    public String getStatus() {
        return status;
    }

    public String getLove() {
        return love;
    }

    public String getNolove() {
        return nolove;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLove(String love) {
        this.love = love;
    }

    public void setNolove(String nolove) {
        this.nolove = nolove;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }
}
