/*
 * Describes the anti-addiction configuration request. The host comes from the anti-addiction
 * server held by RequestServerManager, and the path comes from UrlConst. The constructor captures
 * the game ID from the SDK config and the stored user's uniqueId.
 */
package com.lanbero.realname.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

/**
 * @Description: 防沉迷实名配置接口
 */
public class AntiAddictionApi implements IRequestServer, IRequestApi {
    private String gameId;
    private String uniqueId;

    public AntiAddictionApi() {
        gameId = AppSDK.getInstance().getAppSDKConfig().GameID;

        UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
        // Read once at construction, so later changes to the stored user are not seen; empty when
        // no userinfo is saved.
        uniqueId = userInfo != null ? userInfo.uniqueId : "";
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getAntiServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_ANTI_ADDICTION_URL;
    }
}
