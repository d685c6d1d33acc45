/*
 * Only getHost must be implemented; getPath defaults to no prefix and getType to a JSON body.
 */
package com.lanbero.gamesdk.common.network.config;

import com.lanbero.gamesdk.common.network.model.BodyType;

/** A server: its host, a path put before each request's api, and how a POST body is sent. */
public interface IRequestServer {
    String getHost();

    default String getPath() {
        return "";
    }

    default BodyType getType() {
        return BodyType.JSON;
    }
}
