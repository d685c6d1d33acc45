/*
 * Describes the request that fetches the bound phone number; on construction it reads the stored
 * UserInfo under the key "userinfo" and keeps its uniqueId, while host, path, body type and prefix
 * come from fixed sources.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;


public class GetPhoneNum implements IRequestServer, IRequestApi {
    private String uniqueId;

    public GetPhoneNum(){
        UserInfo userInfo = Utils.getObjectByKey("userinfo",UserInfo.class);
        // With no stored user info, uniqueId stays null instead of failing the construction.
        if(userInfo != null){
            uniqueId = userInfo.uniqueId;
        }
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_GET_PHONE;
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
