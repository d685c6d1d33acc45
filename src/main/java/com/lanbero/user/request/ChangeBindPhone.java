package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.request.RequestServerManager;

import apirequest.ApiRequestHelper;

/**
 * Request descriptor for the change-bind phone call; host comes from the user center server, and
 * body type and path are left to ApiRequestHelper, which reads them from this object.
 */
public class ChangeBindPhone implements IRequestServer, IRequestApi {


    @Override
    public String getHost() {
        // Host is looked up on every call, never cached.
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_CHANG_BIND;
    }

    @Override
    public BodyType getType() {
        return ApiRequestHelper.getType(this);
    }

    @Override
    public String getPath() {
        return ApiRequestHelper.getPath(this);
    }
}
