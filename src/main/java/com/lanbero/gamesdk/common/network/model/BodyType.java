package com.lanbero.gamesdk.common.network.model;

/** How a request's parameters are sent in a POST body. */
public enum BodyType {
    JSON,
    FORM
}
