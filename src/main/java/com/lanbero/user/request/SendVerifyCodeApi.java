/*
 * Describes the request that sends a login verification code; it has no fields, so every instance
 * yields the same user center host, fixed path, and default body type and prefix.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.request.RequestServerManager;


public class SendVerifyCodeApi implements IRequestServer, IRequestApi {

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        // The path sits in the v1 login branch of UrlConst.
        return UrlConst.PATH_SEND_VERIFY_CODE_LOGIN;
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
