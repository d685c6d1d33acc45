/*
 * Set up in two steps: with wraps a client in a new config, the chained setters fill it, and into
 * publishes it as the global config. Until into runs, getInstance throws IllegalStateException.
 * Setters called after into still change the published config, because into stores this very
 * object, and a later into replaces it.
 */
package com.lanbero.gamesdk.common.network;

import com.lanbero.gamesdk.common.network.config.IRequestInterceptor;
import com.lanbero.gamesdk.common.network.config.IRequestServer;

import okhttp3.OkHttpClient;

/** The network layer's settings: the HTTP client, the default server, the response handler, retries. */
public final class EasyConfig {
    /**
     * volatile, so a thread calling getInstance sees the config together with every field set
     * before into.
     */
    private static volatile EasyConfig instance;

    private final OkHttpClient client;
    private IRequestServer server;
    private DefaultRequestHandler handler;
    private IRequestInterceptor interceptor;
    /**
     * Both retry settings are zero unless set, and server, handler and interceptor stay null.
     */
    private int retryCount;
    private long retryTime;

    private EasyConfig(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Each call creates a new, unpublished config; nothing global changes until into.
     */
    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        if (instance == null) {
            throw new IllegalStateException("EasyConfig has not been set up");
        }
        return instance;
    }

    public EasyConfig setServer(IRequestServer server) {
        this.server = server;
        return this;
    }

    public EasyConfig setHandler(DefaultRequestHandler handler) {
        this.handler = handler;
        return this;
    }

    public EasyConfig setInterceptor(IRequestInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public EasyConfig setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public EasyConfig setRetryTime(long retryTime) {
        this.retryTime = retryTime;
        return this;
    }

    public void into() {
        instance = this;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public IRequestServer getServer() {
        return server;
    }

    public DefaultRequestHandler getHandler() {
        return handler;
    }

    public IRequestInterceptor getInterceptor() {
        return interceptor;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getRetryTime() {
        return retryTime;
    }
}
