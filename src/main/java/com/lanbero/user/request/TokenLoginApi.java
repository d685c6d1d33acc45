/*
 * Describes the token-login request; the caller's parameter map is kept from construction and
 * signed into the API path when getApi runs.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;


public class TokenLoginApi implements IRequestServer, IRequestApi {
    /**
     * Held by reference, not copied.
     */
    private Map<String,Object> map;

    public TokenLoginApi(Map<String,Object> map){
        this.map = map;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        // A null map yields a null API string without calling Utils.signUrl; a non-null map, even
        // an empty one, is always passed on for signing.
        if(map != null){
            return Utils.signUrl(UrlConst.PATH_TOKEN_LOGIN,map);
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
