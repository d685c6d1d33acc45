/*
 * Holds request parameters in insertion order; a repeated key keeps its first position but takes
 * the new value.
 */
package com.lanbero.gamesdk.common.network.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** A request's parameters: the api object's fields (GET query, FORM body) or the JSON body's keys. */
public final class HttpParams {
    private final Map<String, Object> params = new LinkedHashMap<>();

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
