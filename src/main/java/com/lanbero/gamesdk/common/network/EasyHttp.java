/*
 * Static factories: each call returns a new request object of the matching kind, bound to the
 * given lifecycle. Nothing is sent here; the returned request still has to be built and run.
 */
package com.lanbero.gamesdk.common.network;

import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.request.DownloadRequest;
import com.lanbero.gamesdk.common.network.request.GetRequest;
import com.lanbero.gamesdk.common.network.request.PostRequest;

/** Starts a request bound to an activity. */
public final class EasyHttp {
    private EasyHttp() {
    }

    public static GetRequest get(ActivityLifecycle lifecycle) {
        return new GetRequest(lifecycle);
    }

    public static PostRequest post(ActivityLifecycle lifecycle) {
        return new PostRequest(lifecycle);
    }

    public static DownloadRequest download(ActivityLifecycle lifecycle) {
        return new DownloadRequest(lifecycle);
    }
}
