/*
 * Carries no parameters of its own: it names a fixed multi-status endpoint and takes its host from
 * the platform group. The same env and serverHost rules therefore apply as for AliAuth and
 * NoticeInfoApi.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.request.RequestServerManager;


/**
 * app总开关
 * */
public class SwitchesApi implements IRequestServer,IRequestApi{



    @Override
    public String getApi() {
        return "/custom-switch/api/v1/switch/multi/status";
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
