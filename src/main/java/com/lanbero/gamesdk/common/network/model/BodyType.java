/*
 * Names JSON as the only body encoding a POST request uses.
 */
package com.lanbero.gamesdk.common.network.model;

/** How a request's parameters are sent in a POST body: as JSON. */
public enum BodyType {
    JSON
}
