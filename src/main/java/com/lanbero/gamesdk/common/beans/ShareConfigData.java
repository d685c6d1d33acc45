/*
 * Mutable holder of one share scheme. Each setter stores its argument as given, without parsing or
 * checks, so numbers such as position, weight and shareSuccessDiff stay strings and passing null
 * clears a field.
 */
package com.lanbero.gamesdk.common.beans;

/** A share scheme as the share data reply gives it: all values as strings, the image with its local path. */
public class ShareConfigData {
    private String url;
    private String imagePath;
    private String idStr;
    private String desc;
    private String title;
    private String type;
    private String gameID;
    private String category;
    private String position;
    /**
     * Kept as text; a caller that orders schemes by weight must parse it first, and that can fail
     * on bad input.
     */
    private String weight;
    private String shareSuccessDiff;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setShareSuccessDiff(String shareSuccessDiff) {
        this.shareSuccessDiff = shareSuccessDiff;
    }
}
