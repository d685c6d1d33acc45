/*
 * Request type whose constructor keeps a parameter map supplied by the caller. Path and body type
 * come from the IRequestServer defaults.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.model.BodyType;

import java.util.Map;


public class AliAuthVerifyId implements IRequestServer,IRequestApi {

    private Map<String,Object> map;

    /**
     * The map is stored without copying, so later changes the caller makes are visible through
     * this field.
     */
    public AliAuthVerifyId(Map<String,Object> map){
        this.map = map;
    }
    /**
     * 获取接口
     *
     */
    @Override
    public String getApi() {

        return "";
    }

    @Override
    public String getHost() {
        return "";
    }

    @Override
    public String getPath(){
        return IRequestServer.super.getPath();
    }

    @Override
    public BodyType getType(){
        return IRequestServer.super.getType();
    }

}
