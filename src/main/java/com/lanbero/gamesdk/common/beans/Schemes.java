/*
 * Holds one record of strings and ints, each with a plain getter and setter and no checks, so any
 * value, including null, is stored as given. No field is read to set another. Fields left unset
 * read back as null for strings and 0 for ints.
 */
package com.lanbero.gamesdk.common.beans;

public class Schemes {
    private String category;
    private String desc;
    /**
     * gameID, id, previewId and thumbnailId are separate strings; nothing here ties an id to its
     * matching URL field, so setting one leaves the other as it was.
     */
    private String gameID;
    private String id;
    private String imageUrl;
    /**
     * position, shareScene, shareSuccessDiff and weight are plain ints with no range check:
     * negative values and 0 are stored as is, and 0 is also what an unset one returns.
     */
    private int position;
    private String previewId;
    private String previewUrl;
    private int shareScene;
    private int shareSuccessDiff;
    private String thumbnailId;
    private String thumbnailUrl;
    private String title;
    private String type;
    private int weight;

    public String getCategory() {
        return this.category;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getGameID() {
        return this.gameID;
    }

    public String getId() {
        return this.id;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public int getPosition() {
        return this.position;
    }

    public String getPreviewId() {
        return this.previewId;
    }

    public String getPreviewUrl() {
        return this.previewUrl;
    }

    public int getShareScene() {
        return this.shareScene;
    }

    public int getShareSuccessDiff() {
        return this.shareSuccessDiff;
    }

    public String getThumbnailId() {
        return this.thumbnailId;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Accepts any int, including negative values; nothing is clamped or rejected.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setPreviewId(String previewId) {
        this.previewId = previewId;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setShareScene(int shareScene) {
        this.shareScene = shareScene;
    }

    public void setShareSuccessDiff(int shareSuccessDiff) {
        this.shareSuccessDiff = shareSuccessDiff;
    }

    public void setThumbnailId(String thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
