/*
 * Describes the phone unbind request; getApi returns the constant named PATH_PRE_UNBIND, and host,
 * body type and prefix follow the same pattern as the other request classes here.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.request.RequestServerManager;


public class UnbindPhone implements IRequestServer, IRequestApi {
    private String uniqueId;

    @Override
    public String getHost() {
        // The host is resolved at call time, not stored.
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_PRE_UNBIND;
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
