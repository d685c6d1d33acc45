/*
 * Plain holder for an account-binding result: the previous type and unique id, a token, an exists
 * flag, the current unique id and a UserInfo.
 */
package com.lanbero.gamesdk.common.beans;

public class BindInfo {
    /* 绑定数据 */
    private String oldTp;
    private String oldUniqueId;
    private String token;
    private boolean isExist;
    private String currentUniqueId;
    private UserInfo userInfo;

    public String getCurrentUniqueId() {
        return currentUniqueId;
    }

    /**
     * Returns false until setIsExist is called; the other fields stay null until their setters
     * run.
     */
    public boolean getIsExist() {
        return isExist;
    }

    public String getOldTp() {
        return oldTp;
    }

    public String getOldUniqueId() {
        return oldUniqueId;
    }

    public String getToken() {
        return token;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setCurrentUniqueId(String currentUniqueId) {
        this.currentUniqueId = currentUniqueId;
    }

    public void setIsExist(boolean isExist) {
        this.isExist = isExist;
    }

    public void setOldTp(String oldTp) {
        this.oldTp = oldTp;
    }

    public void setOldUniqueId(String oldUniqueId) {
        this.oldUniqueId = oldUniqueId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
