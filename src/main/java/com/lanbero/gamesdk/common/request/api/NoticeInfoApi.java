/*
 * Holds the fields for a notice request to a fixed endpoint on the platform host. The int and
 * three strings given to the constructor are stored unchanged. The game id is read from AppSDK's
 * config once, at construction.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.request.RequestServerManager;


public class NoticeInfoApi implements IRequestServer,IRequestApi {
    private int tp;

    private String p1;
    private String p2;
    private String p3;
    private String gameId;

    public NoticeInfoApi(int tp, String p1, String p2, String p3 ){
        this.tp = tp;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        // A config change after construction is not reflected here, unlike getHost, which reads
        // the config on every call.
        this.gameId = AppSDK.getInstance().getAppSDKConfig().GameID;
    }

    /**
     * 获取接口
     *
     */
    @Override
    public String getApi() {
        return "/capi/v1/notice/app";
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
