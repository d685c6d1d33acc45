/*
 * Describes the try-bind request: parameters given at construction are signed into the try-bind
 * path by Utils.signUrl on each getApi call, with the host taken from the user center server.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;


public class TryBindApi implements IRequestServer, IRequestApi {
    /**
     * Package-private, unlike the maps in the other request classes, so code in this package can
     * read or replace it after construction.
     */
    Map<String,Object> map;

    public TryBindApi(Map<String,Object> map){
        this.map = map;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        return Utils.signUrl(UrlConst.PATH_TRY_BIND,map);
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
