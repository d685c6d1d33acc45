/*
 * Describes the heartbeat ping request: the host comes from the anti-addiction server, and the
 * path is the /ping/new constant rather than PATH_REAL_NAME_HEART_BEAT.
 */
package com.lanbero.realname.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class HeartBeatApi implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getAntiServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_REAL_NAME_HEART_BEAT_NEW;
    }

}
