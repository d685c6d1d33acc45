/*
 * Describes a request to the UrlConst.PATH_ALI_AUTH endpoint. Its host is whatever PlatformServer
 * resolves from the current SDK config, so the env and serverHost rules apply here too. Path and
 * body type come from the IRequestServer defaults.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.request.RequestServerManager;


public class AliAuth implements IRequestServer,IRequestApi {

    /**
     * 获取接口
     *
     */
    @Override
    public String getApi() {
        return UrlConst.PATH_ALI_AUTH;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getPlatformServer().getHost();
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
