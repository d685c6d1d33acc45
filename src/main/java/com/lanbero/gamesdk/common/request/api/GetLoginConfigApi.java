/*
 * Captures the game id and version from AppSDK's config at construction and fixes system to
 * "android". It pairs these with a fixed user-center endpoint and declares no host, unlike the
 * IRequestServer types here.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.annotation.HttpRename;
import com.lanbero.gamesdk.common.network.config.IRequestApi;

public class GetLoginConfigApi implements IRequestApi {
    @HttpRename("gameId")
    private String gameId;

    @HttpRename("version")
    private String version;

    @HttpRename("system")
    private String system;

    public GetLoginConfigApi(){
        this.gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
        this.version = AppSDK.getInstance().getAppSDKConfig().GameVersion;
        this.system = "android";
    }

    @Override
    public String getApi() {
        return "/ucenter-app-server/api/v3/appLoginSwitch";
    }

}
