package com.tapsdk.tapad.internal.http;

import com.tapsdk.tapad.internal.json.JsonMapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed API envelope: success is false when missing, and data is null when absent.
 */
public final class ApiResponse<T> {

    public final boolean success;
    public final T data;


    ApiResponse(JSONObject json, Class<T> dataClass) throws JSONException {
        success = json.optBoolean("success");
        // getJSONObject throws JSONException if "data" is present and not JSON null but not an
        // object.
        data = !json.isNull("data") ? JsonMapper.fromJsonObject(json.getJSONObject("data"), dataClass) : null;
    }
}
