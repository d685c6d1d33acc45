/*
 * Describes the lifecycle ping request; the constructor snapshots the game id from the AppSDK
 * config and the stored user's uniqueId, and the getters return the user center host and a fixed
 * ping path.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;


public class PingApi implements IRequestServer, IRequestApi {
    private String uniqueId;
    private String gameId;

    public PingApi(){
        UserInfo userInfo = Utils.getObjectByKey("userinfo",UserInfo.class);
        // Read before the user check, so gameId is set even with no stored user; the AppSDK config
        // must exist by the time this is constructed.
        gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
        if(userInfo != null){
            uniqueId = userInfo.uniqueId;
        }
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_LIFECYCLE_PING;
    }

    @Override
    public BodyType getType() {
        return IRequestServer.super.getType();
    }

    @Override
    public String getPath() {
        return IRequestServer.super.getPath();
    }
}
