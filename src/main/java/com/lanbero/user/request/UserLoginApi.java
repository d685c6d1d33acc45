/*
 * Describes the v4 code login request; the constructor keeps the caller's parameter map, and
 * getApi signs it into the v4 login path each time, so a map changed after construction is signed
 * with its current entries.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;


public class UserLoginApi implements IRequestServer, IRequestApi {
    private Map<String,Object> map;

    public UserLoginApi(Map<String,Object> map){
        this.map = map;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        // A null map returns null here instead of a signed path.
        if(map != null){
            return Utils.signUrl(UrlConst.PATH_CODE_LOGIN_V4,map);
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
