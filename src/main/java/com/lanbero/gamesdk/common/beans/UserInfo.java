/*
 * Turns a loosely typed map into a UserInfo with public fields. Each key is read through
 * SafeMap.transformTo with a fallback value, and the result is cast. A cast that fails throws
 * inside the try, so the whole conversion yields null rather than a half-filled object.
 */
package com.lanbero.gamesdk.common.beans;

import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.ArrayList;
import java.util.Map;

public class UserInfo {
    /**
     * Sex codes 0, 1 and 2; transFormToUserInfo copies userSex as read, without checking that it
     * is one of these.
     */
    public static final int USER_SEX_FEMALE = 2;
    public static final int USER_SEX_MALE = 1;
    public static final int USER_SEX_UNKNOW = 0;
    public boolean authed;
    public String birthday;
    public String city;
    public String deviceID;
    public Map<String, Object> dict;
    public String gameId;
    public String selbezaChannel;
    public boolean isRealName;
    public String loginPlatform;
    public String province;
    public String qqUnionId;
    public String shareCode;
    public String sign;
    public long timestamp;
    public String unionId;
    public String uniqueId;
    public int userId;
    public String userImg;
    public String userName;
    public ArrayList<String> userPlatforms;
    int userSex;

    public static UserInfo transFormToUserInfo(Map<String, Object> map) {
        try {
            UserInfo userInfo = new UserInfo();
            userInfo.gameId = (String) SafeMap.transformTo(map, "gameId", null);
            userInfo.uniqueId = (String) SafeMap.transformTo(map, "uniqueId", null);
            // Casting to Number accepts Integer, Long or Double alike; intValue truncates, so 12.9
            // becomes 12.
            userInfo.userId = ((Number) SafeMap.transformTo(map, "userId", 0)).intValue();
            userInfo.userName = (String) SafeMap.transformTo(map, "userName", null);
            userInfo.userImg = (String) SafeMap.transformTo(map, "userImg", null);
            userInfo.city = (String) SafeMap.transformTo(map, "city", null);
            userInfo.province = (String) SafeMap.transformTo(map, "province", null);
            // The map key is deviceId, while the field is deviceID.
            userInfo.deviceID = (String) SafeMap.transformTo(map, "deviceId", null);
            userInfo.loginPlatform = (String) SafeMap.transformTo(map, "loginPlatform", null);
            userInfo.shareCode = (String) SafeMap.transformTo(map, "shareCode", null);
            userInfo.sign = (String) SafeMap.transformTo(map, "sign", null);
            userInfo.userSex = ((Number) SafeMap.transformTo(map, "userSex", 0)).intValue();
            userInfo.timestamp = ((Number) SafeMap.transformTo(map, "timestamp", 0L)).longValue();
            // One false fallback is shared by authed and isRealName.
            Boolean bool = false;
            userInfo.authed = ((Boolean) SafeMap.transformTo(map, "authed", bool)).booleanValue();
            userInfo.selbezaChannel = (String) SafeMap.transformTo(map, "selbezaChannel", null);
            userInfo.isRealName = ((Boolean) SafeMap.transformTo(map, "isRealName", bool)).booleanValue();
            // birthday falls back to an empty string, unlike the other strings, which fall back to
            // null.
            userInfo.birthday = (String) SafeMap.transformTo(map, "birthday", "");
            // Only an ArrayList passes this cast; any other List type throws, and the method
            // returns null.
            userInfo.userPlatforms = (ArrayList) SafeMap.transformTo(map, "userPlatforms", new ArrayList());
            userInfo.qqUnionId = (String) SafeMap.transformTo(map, "qqUnionId", null);
            userInfo.unionId = (String) SafeMap.transformTo(map, "unionId", null);
            // dict keeps the same map, so later edits to the map show in dict.
            userInfo.dict = map;
            return userInfo;
        } catch (Exception e) {
            return null;
        }
    }
}
