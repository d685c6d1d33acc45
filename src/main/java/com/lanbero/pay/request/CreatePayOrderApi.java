/*
 * Describes the pay-order endpoint as a fixed v2 path on the pay server, and leaves path and body
 * type to the IRequestServer defaults.
 */
package com.lanbero.pay.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.request.RequestServerManager;


public class CreatePayOrderApi implements IRequestServer, IRequestApi {

    @Override
    public String getApi() {
        return "/pay-app-server/api/v2/order/pay";
    }

    @Override
    public String getHost() {
        // The host is fetched from RequestServerManager at each call, so nothing about the server
        // is kept here.
        return RequestServerManager.getInstance().getPayServer().getHost();
    }

    @Override
    public String getPath() { return IRequestServer.super.getPath(); }

    @Override
    public BodyType getType() { return IRequestServer.super.getType(); }

}
