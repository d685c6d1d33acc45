/*
 * Builds a GET by parsing the URL and appending each parameter as an encoded query pair, its value
 * turned into text by String.valueOf.
 */
package com.lanbero.gamesdk.common.network.request;

import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.model.HttpParams;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** A GET: the parameters go in the URL's query. */
public final class GetRequest extends HttpRequest<GetRequest> {
    public GetRequest(ActivityLifecycle lifecycle) {
        super(lifecycle);
    }

    @Override
    String method() {
        return "GET";
    }

    @Override
    void prepare(Request.Builder builder, String url, HttpParams params) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL, and this runs on the
        // caller's thread inside request().
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> param : params.getParams().entrySet()) {
            query.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        builder.url(query.build()).get();
    }
}
