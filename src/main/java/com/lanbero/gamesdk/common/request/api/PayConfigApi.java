/*
 * Describes a request to the fixed pay-app-server gameconfigs endpoint. The game id is captured
 * from AppSDK's config when the object is built, and system is fixed to "android". The host is
 * resolved by PayServer on each getHost call.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.request.RequestServerManager;


public class PayConfigApi implements IRequestServer,IRequestApi {

    private String gameId;
    private String system;

    public PayConfigApi(){
        this.gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
        // Logs the captured id at debug level, so a null GameID shows up here as "GAME_ID=null".
        Log.d("TAG","GAME_ID="+gameId);
        this.system = "android";
    }
    /**
     * 获取接口
     *
     */
    @Override
    public String getApi() {
        return "/pay-app-server/api/v1/gameconfigs";
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getPayServer().getHost();
    }

    @Override
    public String getPath(){
        return IRequestServer.super.getPath();
    }

    @Override
    public BodyType getType(){
        return IRequestServer.super.getType();
    }
}
