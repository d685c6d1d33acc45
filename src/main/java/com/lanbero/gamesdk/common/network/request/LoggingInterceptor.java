/*
 * Writes two debug lines per call under the EasyHttp tag: method and URL before the request,
 * status code and URL once the response arrives.
 */
package com.lanbero.gamesdk.common.network.request;

import com.lanbero.gamesdk.common.logs.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Logs each request and the status of its response. */
public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "EasyHttp";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(TAG, request.method() + " " + request.url());
        // If proceed throws, the exception passes up and no status line is logged.
        Response response = chain.proceed(request);
        Log.d(TAG, response.code() + " " + request.url());
        return response;
    }
}
