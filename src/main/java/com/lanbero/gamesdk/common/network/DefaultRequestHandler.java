/*
 * Turns an OkHttp response into either the raw text or a Gson-parsed object of the requested type.
 */
package com.lanbero.gamesdk.common.network;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

/** Reads a response into the type its listener asks for: the body itself for String, else its JSON. */
public class DefaultRequestHandler {
    private final Gson gson = new Gson();

    public DefaultRequestHandler(Context context) {
    }

    public Object requestSucceed(Response response, Type type) throws IOException {
        // Any status outside 200–299 throws an IOException with its code and message, before the
        // body is read.
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        // string() reads and closes the body, so the body can be read only once. A missing body
        // reads as empty text, which fromJson turns into null.
        String body = response.body() == null ? "" : response.body().string();
        if (type == String.class) {
            return body;
        }
        return gson.fromJson(body, type);
    }
}
