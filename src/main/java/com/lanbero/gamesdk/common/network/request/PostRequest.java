/*
 * Builds a POST whose body is JSON: an explicit string or map set through json(), or otherwise the
 * collected parameters serialized by Gson.
 */
package com.lanbero.gamesdk.common.network.request;

import com.google.gson.Gson;
import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.model.HttpParams;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** A POST: the body is the json() given, else the api object's fields as JSON. */
public final class PostRequest extends HttpRequest<PostRequest> {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private String json;

    public PostRequest(ActivityLifecycle lifecycle) {
        super(lifecycle);
    }

    /**
     * The map is serialized at once, so later changes to it do not reach the body.
     */
    public PostRequest json(Map<String, ?> map) {
        this.json = new Gson().toJson(map);
        return this;
    }

    public PostRequest json(String json) {
        this.json = json;
        return this;
    }

    @Override
    String method() {
        return "POST";
    }

    @Override
    void prepare(Request.Builder builder, String url, HttpParams params) {
        // A json() body replaces the parameters entirely, including any the interceptor added; the
        // interceptor's headers still apply.
        String body = json != null ? json : new Gson().toJson(params.getParams());
        builder.url(url).post(RequestBody.create(JSON, body));
    }
}
