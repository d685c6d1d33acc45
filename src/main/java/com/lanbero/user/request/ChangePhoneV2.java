/*
 * Describes the version-two phone change-bind request: a fixed path, no per-call state, and the
 * host taken from the user center server.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.request.RequestServerManager;


public class ChangePhoneV2 implements IRequestServer, IRequestApi {


    @Override
    public String getHost() {
        // The host is looked up on every call, so a later server switch in RequestServerManager is
        // picked up.
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_CHANGE_PHONE_V2;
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
