/*
 * Holds a protected, mutable name-to-value header map, which getHeaders returns uncopied.
 */
package com.tapsdk.tapad.internal.headers;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseHeaders {

    protected Map<String, String> headers = new HashMap<>();


    public Map<String, String> getHeaders() {
        return headers;
    }
}
