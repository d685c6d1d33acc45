/*
 * Describes the code-to-open-id request; the map passed in is kept and signed into the v4 auth
 * path on each getApi call, with the host taken from the user center server.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;


public class UserCodeToOpenIdApi implements IRequestServer, IRequestApi {
    private Map<String,Object> map;

    public UserCodeToOpenIdApi(Map<String,Object> map){
        this.map = map;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        // Without a map, getApi returns null and never calls Utils.signUrl, so signing only ever
        // receives a non-null map.
        if(map != null){
            return Utils.signUrl(UrlConst.PATH_CODE_TO_OPENID,map);
        }
        return null;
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
