/*
 * Builds a log request whose endpoint is UrlConst.PATH_PROMPTLY_LOG_URL, passed through
 * Utils.signUrl together with the caller's map. Its host is the platform group's.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;


/**
 * 激活事件
 */
public class GameActiveApi implements IRequestServer,IRequestApi {

    private Map map;

    public GameActiveApi(Map map){
        this.map = map;
    }
    /**
     * 获取接口
     *
     */
    @Override
    public String getApi() {
        // A null map yields a null endpoint rather than an unsigned path. The map is read on each
        // call, so edits made after construction change the result.
        return map != null ? Utils.signUrl(UrlConst.PATH_PROMPTLY_LOG_URL, map) : null;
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
