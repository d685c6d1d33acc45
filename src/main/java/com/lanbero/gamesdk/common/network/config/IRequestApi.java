/*
 * Has a single method, so an api can also be given as a lambda.
 */
package com.lanbero.gamesdk.common.network.config;

/** A request's path under its server; it may already carry a query. */
public interface IRequestApi {
    String getApi();
}
