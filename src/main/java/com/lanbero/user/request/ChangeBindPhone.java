package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.request.RequestServerManager;


/**
 * Request descriptor for the change-bind phone call; host comes from the user center server, and
 * body type and path are IRequestServer's defaults.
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
        return IRequestServer.super.getType();
    }

    @Override
    public String getPath() {
        return IRequestServer.super.getPath();
    }
}
