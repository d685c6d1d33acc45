/*
 * Describes the log-report endpoint as both server and api, so HttpRequest takes it as its own
 * server: the platform server's host, the path IRequestServer provides, then PATH_LOG_REPORT.
 */
package com.lanbero.htlog.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * 日志上报: a batch of the SDK's logs, to the platform host, like the activation event.
 */
public class PostLogApi implements IRequestServer, IRequestApi {
    public static final String PATH_LOG_REPORT = "/wxlog/api/v1/log/app/report";

    @Override
    public String getApi() {
        return PATH_LOG_REPORT;
    }

    @Override
    public String getHost() {
        // Looked up on every call, so a changed platform server is picked up by the next request.
        return RequestServerManager.getInstance().getPlatformServer().getHost();
    }
}
