package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.request.RequestServerManager;


/**
 * Phone-match request; fixed path on the user center server, with body type and path from
 * IRequestServer's defaults.
 */
public class MatchPhone implements IRequestServer, IRequestApi {


    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_MATCH_PHONE;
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
