/*
 * Describes a request to the voice server's chat-room token endpoint. The path is signed with the
 * caller's map through Utils.signUrl each time getApi runs, and the host comes from VoiceServer.
 */
package com.lanbero.gamesdk.common.request.api;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;


public class RTCTokenApi implements IRequestServer,IRequestApi {
    private Map<String, Object> map;

    public RTCTokenApi(Map<String, Object> map) {
        this.map = map;
    }

    @Override
    public String getApi() {
        // With a null map the endpoint is null and signUrl is never called.
        return map != null ? Utils.signUrl("/speech-recognize-server/api/v1/chat_room/tokenSign", map) : null;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getVoiceServer().getHost();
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
