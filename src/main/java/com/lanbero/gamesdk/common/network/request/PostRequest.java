package com.lanbero.gamesdk.common.network.request;

import com.google.gson.Gson;
import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.network.model.HttpParams;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** A POST: the body is the json() given, else the parameters as JSON or as a form, by the server's body type. */
public final class PostRequest extends HttpRequest<PostRequest> {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private String json;

    public PostRequest(ActivityLifecycle lifecycle) {
        super(lifecycle);
    }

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
    void prepare(Request.Builder builder, String url, BodyType type, HttpParams params) {
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(JSON, json);
        } else if (type == BodyType.FORM) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> param : params.getParams().entrySet()) {
                form.add(param.getKey(), String.valueOf(param.getValue()));
            }
            body = form.build();
        } else {
            body = RequestBody.create(JSON, new Gson().toJson(params.getParams()));
        }
        builder.url(url).post(body);
    }
}
