/*
 * Describes the force-bind request; the caller's parameter map is held from construction and
 * turned into a signed API path by Utils.signUrl each time getApi is called.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;


public class ForceBindApi implements IRequestServer, IRequestApi {
    /**
     * Kept by reference, not copied, so entries the caller changes before getApi runs are the ones
     * Utils.signUrl receives.
     */
    private Map<String,Object> map;

    public ForceBindApi(Map<String,Object> map){
        this.map = map;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        return Utils.signUrl(UrlConst.PATH_FORCE_BIND,map);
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
