/*
 * Describes the basic-order endpoint as a fixed v1 path on the pay server, and leaves path and
 * body type to the IRequestServer defaults.
 */
package com.lanbero.pay.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.request.RequestServerManager;


public class CreateBasicOrderApi implements IRequestServer, IRequestApi {

    @Override
    public String getApi() {
        return "/pay-app-server/api/v1/order/basic";
    }

    @Override
    public String getHost() {
        // The host is read from RequestServerManager on every call rather than stored in this
        // object.
        return RequestServerManager.getInstance().getPayServer().getHost();
    }

    @Override
    public String getPath() { return IRequestServer.super.getPath(); }

    @Override
    public BodyType getType() { return IRequestServer.super.getType(); }

}
