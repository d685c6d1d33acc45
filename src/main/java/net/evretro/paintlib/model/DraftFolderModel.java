package net.evretro.paintlib.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DraftFolderModel{
    private int userId;
    private String Id;
    private String storageId;
    private String name;
    private long createTime;
    private long modifyTime;
    private boolean show;
    private String recycleId;
    private long recycleTime;
    private String parentId;


    public long getCreateTime() {
        return createTime;
    }

    public String getId() {
        return Id;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public String getRecycleId() {
        return recycleId;
    }

    public long getRecycleTime() {
        return recycleTime;
    }

    public String getStorageId() {
        return storageId;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isShow() {
        return show;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setRecycleId(String recycleId) {
        this.recycleId = recycleId;
    }

    public void setRecycleTime(long recycleTime) {
        this.recycleTime = recycleTime;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
