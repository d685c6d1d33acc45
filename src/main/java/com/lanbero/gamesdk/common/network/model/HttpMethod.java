/*
 * Lists the two HTTP verbs; a download sends the chosen one by its name.
 */
package com.lanbero.gamesdk.common.network.model;

public enum HttpMethod {
    GET,
    POST
}
