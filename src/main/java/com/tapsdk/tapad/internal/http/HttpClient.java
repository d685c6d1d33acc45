/*
 * Wraps an OkHttpClient to call one fixed base URL. Each request joins baseUrl and a path, merges
 * query parameters through UriHelper, adds caller headers and runs the call synchronously. The
 * result is returned as a string, a mapped object or a protobuf ad response. Text, JSON and typed
 * calls all funnel into executeRequest, which builds the User-Agent and turns failures into
 * ServerException. The protobuf methods build their own requests. The Async variants wrap the same
 * blocking call in an Observable, so nothing is sent until subscription, on whatever thread the
 * subscriber uses.
 */
package com.tapsdk.tapad.internal.http;

import android.text.TextUtils;

import com.tapsdk.tapad.constants.ErrorCodeEnum;
import com.tapsdk.tapad.exceptions.ApiException;
import com.tapsdk.tapad.internal.config.ExperimentManager;
import com.tapsdk.tapad.internal.json.JsonMapper;
import com.tapsdk.tapad.internal.json.TypeToken;
import com.tapsdk.tapad.internal.json.UriHelper;
import com.tapsdk.tapad.internal.utils.UserAgentProvider;
import com.tapsdk.tapad.model.entities.AdMessages;
import com.tapsdk.tapad.model.entities.AdResponses;
import com.tapsdk.tapad.model.entities.TrackBackData;

import app.error.ServerException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.util.Map;
import java.util.Map.Entry;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {


    /**
     * Only baseUrl is checked by build; client and userAgent may be left unset.
     */
    public static class Builder {
        private OkHttpClient client;
        private String baseUrl;
        private String userAgent;

        public HttpClient build() {
            // Fails fast because every request concatenates baseUrl with the caller's path.
            if (baseUrl == null) throw new IllegalStateException("baseUrl required");
            return new HttpClient(this);
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }
    }


    /**
     * Copies the builder's values into final fields, so later changes to the builder do not affect
     * this client.
     */
    private HttpClient(Builder builder) {
        baseUrl = builder.baseUrl;
        userAgent = builder.userAgent;
        client = builder.client;
    }


    /**
     * Joined to each path by plain string concatenation, with no slash added or removed, so the
     * caller must supply exactly one separator between the two.
     */
    private final String baseUrl;
    private final OkHttpClient client;
    /**
     * SDK token that executeRequest appends after the system or caller User-Agent; the protobuf
     * methods never use it.
     */
    private final String userAgent;


    /**
     * Delegates with null query parameters and, through the next overload, null headers.
     */
    public <T> Observable<T> fetchJsonAsync(final Class<T> clazz, final String path) {
        return fetchJsonAsync(clazz, path, null);
    }


    public <T> Observable<T> fetchJsonAsync(final Class<T> clazz, final String path, final Map<String, String> queryParams) {
        return fetchJsonWithHeadersAsync(clazz, path, queryParams, null);
    }


    /**
     * Defers fetchJson until subscription and emits its single mapped value; any Exception or
     * Error thrown by the request or the mapping is routed to onError.
     */
    public <T> Observable<T> fetchJsonWithHeadersAsync(final Class<T> clazz, final String path, final Map<String, String> queryParams, final Map<String, String> headers) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                try {
                    emitter.onNext(fetchJson(clazz, path, queryParams, headers));
                } catch (Exception | Error e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        });
    }


    /**
     * Same deferred pattern as the GET variant, but sends params as a JSON POST body through
     * postJson.
     */
    public <T> Observable<T> postJsonAsync(final Class<T> clazz, final String path, final Map<String, String> queryParams, final Map<String, String> headers, final JSONObject data) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                try {
                    emitter.onNext(postJson(clazz, path, queryParams, headers, data));
                } catch (Exception | Error e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        });
    }


    public Observable<String> fetchTextAsync(final String path) {
        return fetchTextAsync(path, null);
    }


    public Observable<String> fetchTextAsync(final String path, final Map<String, String> queryParams) {
        return fetchTextWithHeadersAsync(path, queryParams, null);
    }


    /**
     * Deferred GET that emits the raw response text produced by fetchText.
     */
    public Observable<String> fetchTextWithHeadersAsync(final String path, final Map<String, String> queryParams, final Map<String, String> headers) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    emitter.onNext(fetchText(path, queryParams, headers));
                } catch (Exception | Error e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        });
    }


    /**
     * Returns just the HTTP status; the response body is not read, only closed here.
     */
    public int postProtobufCode(final String path,
                                final Map<String, String> queryParams,
                                final Map<String, String> headers,
                                final byte[] body) throws IOException {
        // Unlike executeRequest, this adds no User-Agent and returns a non-2xx status instead of
        // throwing; transport failures still surface as IOException from execute.
        final String url = UriHelper.overrideQueryParams(baseUrl + path, queryParams);
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Entry<String, String> h : headers.entrySet()) {
                builder.addHeader(h.getKey(), h.getValue());
            }
        }
        String method = "POST";
        // A null body still sends a POST, just without a request body.
        if (body == null) {
            builder.method(method, null);
        } else {
            MediaType contentType = MediaType.parse("application/x-protobuf");
            RequestBody requestBody = RequestBody.create(contentType, body);
            builder.method(method, requestBody);
        }
        Response response = client.newCall(builder.build()).execute();
        try {
            return response.code();
        } finally {
            // Closing releases the connection even though the body was never read.
            response.close();
        }
    }

    /**
     * Emits the parsed response and then completes. On failure, onError is called only while the
     * subscriber is still attached, and anything thrown by onError itself is swallowed so it
     * cannot escape subscribe.
     */
    public Observable<AdResponses.AdResponse> postProtobufAsync(final String path, final Map<String, String> queryParams, final Map<String, String> headers, final AdMessages.AdRequest2 msg) {
        return Observable.create(new ObservableOnSubscribe<AdResponses.AdResponse>() {
            @Override
            public void subscribe(ObservableEmitter<AdResponses.AdResponse> emitter) throws Exception {
                try {
                    AdResponses.AdResponse adResponse = postProtobuf(path, queryParams, headers, msg);
                    emitter.onNext(adResponse);
                    emitter.onComplete();
                } catch (Exception | Error e) {
                    try {
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                    } catch (Throwable ignore) {
                    }
                }
            }
        });
    }


    public <T> T fetchTyped(final TypeToken<T> clazz, final String path) throws IOException, JSONException, ServerException {
        return fetchTyped(clazz, path, null);
    }


    public <T> T fetchTyped(final TypeToken<T> clazz, final String path, final Map<String, String> queryParams) throws IOException, JSONException, ServerException {
        return fetchTyped(clazz, path, queryParams, null);
    }


    /**
     * GETs the text through fetchText and maps it with JsonMapper.fromJson. An
     * application/octet-stream reply yields an empty string, which reaches the mapper unchanged.
     */
    public <T> T fetchTyped(final TypeToken<T> clazz, final String path, final Map<String, String> queryParams, final Map<String, String> headers) throws IOException, JSONException, ServerException {
        String json = fetchText(path, queryParams, headers);
        T t;

        t = JsonMapper.fromJson(json, clazz);

        return t;
    }

    /**
     * POSTs params as JSON through postJsonText, then maps the reply text with the TypeToken.
     */
    public <T> T postTyped(final TypeToken<T> clazz, final String path, final Map<String, String> queryParams, final Map<String, String> headers, final JSONObject params) throws IOException, JSONException, ServerException {
        String json = postJsonText(path, queryParams, headers, params);

        return JsonMapper.fromJson(json, clazz);
    }


    public <T> T postTyped(final TypeToken<T> clazz, final String path, final JSONObject params) throws IOException, JSONException, ServerException {
        return postTyped(clazz, path, null, null, params);
    }


    public <T> T fetchJson(final Class<T> clazz, final String path, final Map<String, String> queryParams) throws IOException, JSONException, ServerException {
        return fetchJson(clazz, path, queryParams, null);
    }


    /**
     * Same as fetchTyped, but maps the text with the Class-based JsonMapper.fromJsonToClass.
     */
    public <T> T fetchJson(final Class<T> clazz, final String path, final Map<String, String> queryParams, final Map<String, String> headers) throws IOException, JSONException, ServerException {
        // Get the json
        String json = fetchText(path, queryParams, headers);

        return JsonMapper.fromJsonToClass(json, clazz);
    }


    /**
     * POSTs params as JSON and maps the reply with the Class-based mapper.
     */
    public <T> T postJson(final Class<T> clazz, final String path, final Map<String, String> queryParams, final Map<String, String> headers, final JSONObject params) throws IOException, JSONException, ServerException {
        String json = postJsonText(path, queryParams, headers, params);
        return JsonMapper.fromJsonToClass(json, clazz);
    }


    public <T> T postJson(final Class<T> clazz, final String path, final JSONObject params) throws IOException, JSONException, ServerException {
        return postJson(clazz, path, null, null, params);
    }


    public String fetchText(final String path) throws IOException, ServerException {
        return fetchText(path, null);
    }


    public String fetchText(final String path, final Map<String, String> queryParams) throws IOException, ServerException {
        return fetchText(path, queryParams, null);
    }

    /**
     * Shared core of all text, JSON and typed calls: builds the URL, headers and body, sends
     * synchronously and returns the body text. A non-2xx reply throws ServerException carrying
     * status, message and error body. Any other failure, including IOException, becomes
     * ServerException with code 9999 and the original message.
     */
    private String executeRequest(String path, Map<String, String> queryParams, Map<String, String> headers, String method, String data) throws IOException, ServerException {

        String url = baseUrl + path;
        url = UriHelper.overrideQueryParams(url, queryParams);

        Request.Builder builder = new Request.Builder().url(url);

        // A caller's User-Agent is held back here instead of added, so that at most one User-Agent
        // is sent. The key match is exact and case-sensitive, so a lowercase key is added as an
        // ordinary header.
        String userAgent = "";
        if (headers != null) {
            for (Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equals("User-Agent")) {
                    userAgent = e.getValue();
                } else {
                    builder.addHeader(e.getKey(), e.getValue());
                }
            }
        }
        String sysUserAgent = UserAgentProvider.getInstance().getDefaultUserAgent();
        // Experiment flag with a default of -1. Only the exact value 1 selects the URL-dependent
        // branch; any other value, or a missing flag, takes the else branch.
        int count = ExperimentManager.getInstance().get("browser_ua_enable", Integer.class, -1);
        // With the flag on, the SDK token is appended only for URLs accepted by matchesBrowserUrl.
        // For example, with system UA "S" and token "T", a matched URL sends "S T" and an
        // unmatched one sends just "S".
        if (count == 1) {
            if (sysUserAgent != null && sysUserAgent.length() > 0) {
                if (UserAgentProvider.getInstance().matchesBrowserUrl(url)) {
                    userAgent = sysUserAgent + " " + this.userAgent;
                } else {
                    userAgent = sysUserAgent;
                }
            } else if(userAgent != null && userAgent.length() > 0) {
                if (UserAgentProvider.getInstance().matchesBrowserUrl(url)) {
                    userAgent = userAgent + " " + this.userAgent;
                }
            } else  {
                userAgent = "";
            }
        } else {
            if (sysUserAgent != null && sysUserAgent.length() > 0) {
                userAgent = sysUserAgent + " " + this.userAgent;
            } else if(userAgent != null && userAgent.length() > 0) {
                userAgent = userAgent + " " + this.userAgent;
            } else  {
                // With no base User-Agent, no header is set here, which leaves OkHttp to supply
                // its own.
                userAgent = "";
            }
        }

        // The remove-then-add pair guarantees a single User-Agent value on the request.
        if(userAgent.length() > 0) {
            builder.removeHeader("User-Agent");
            builder.addHeader("User-Agent", userAgent);
        }

        // A null body selects the bodyless form used by GET.
        if (data == null) {
            builder.method(method, null);
        } else {
            String contentType = null;
            // The caller's Content-Type is taken only under the exact key "Content-Type" and only
            // when non-null. It was also added as a header in the loop above, and any empty or
            // missing value falls back to application/json.
            if (headers != null && headers.containsKey("Content-Type") && headers.get("Content-Type") != null) {
                contentType = headers.get("Content-Type");
            }

            if (contentType == null || contentType.length() == 0) {
                contentType = "application/json";
            }

            MediaType mediaType = MediaType.parse(contentType);
            RequestBody body = RequestBody.create(mediaType, data);
            builder.method(method, body);
        }

        Response response = null;
        String responseStr;

        try {
            response = client.newCall(builder.build()).execute();

            // isSuccessful covers status codes 200 to 299. For any other code the error body is
            // read so it can travel inside the exception.
            if (!response.isSuccessful()) {
                final String bodyStr;
                if (response.body() != null) {
                    bodyStr = response.body().string();
                } else {
                    bodyStr = "";
                }
                throw new ServerException(response.code(), response.message(), bodyStr);
            }

            // Exact string match, so a value carrying parameters such as a charset does not
            // qualify. A match returns an empty string without reading the body; the finally block
            // still closes the response.
            String bodyType = response.headers().get("Content-Type");
            if ("application/octet-stream".equals(bodyType)) {
                return "";
            }

            if (response.body() != null) {
                responseStr = response.body().string();
            } else {
                responseStr = "";
            }
        } catch (Throwable ex) {
            if (response != null) {
                try {
                    response.close();
                } catch (Exception ignored) {

                }
            }
            if (ex instanceof ServerException) {
                throw ex;
            } else {
                throw new ServerException(9999, ex.getMessage(), "");
            }
        } finally {
            // Runs on every exit path, including the early empty-string return.
            if (response != null) {
                try {
                    response.close();
                } catch (Exception ignored) {
                }
            }
        }
        return responseStr;
    }


    /**
     * GET with no body; the only place a null data argument reaches executeRequest.
     */
    public String fetchText(final String path, final Map<String, String> queryParams, final Map<String, String> headers) throws IOException, ServerException {
        return executeRequest(path, queryParams, headers, "GET", null);
    }


    /**
     * Sends data as the raw body, typed application/json unless the headers give another
     * Content-Type.
     */
    public String postText(final String path, final Map<String, String> queryParams, final Map<String, String> headers, final String data) throws IOException, ServerException {
        return executeRequest(path, queryParams, headers, "POST", data);
    }

    /**
     * data must be non-null, since it is serialised with toString before the request is built.
     */
    public String postJsonText(final String path, final Map<String, String> queryParams, final Map<String, String> headers, final JSONObject data) throws IOException, ServerException {
        return executeRequest(path, queryParams, headers, "POST", data.toString());
    }

    public String postJsonText(final String path, final JSONObject data) throws IOException, ServerException {
        return postJsonText(path, null, null, data);
    }

    public <T> Observable<T> fetchTypedAsync(final TypeToken<T> clazz, final String path) {
        return fetchTypedAsync(clazz, path, null);
    }


    public <T> Observable<T> fetchTypedAsync(final TypeToken<T> clazz, final String path, final Map<String, String> queryParams) {
        return fetchTypedAsync(clazz, path, queryParams, null);
    }


    /**
     * Deferred fetchTyped that emits one mapped value or routes the failure to onError.
     */
    public <T> Observable<T> fetchTypedAsync(final TypeToken<T> clazz, final String path, final Map<String, String> queryParams, final Map<String, String> headers) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                try {
                    emitter.onNext(fetchTyped(clazz, path, queryParams, headers));
                } catch (Exception | Error e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        });
    }


    /**
     * Checks isDisposed before both onError and onComplete, so a subscriber that has already
     * disposed receives neither signal.
     */
    public <T> Observable<T> postTypedAsync(final TypeToken<T> clazz, final String path, final Map<String, String> queryParams, final Map<String, String> headers, final JSONObject params) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                try {
                    emitter.onNext(postTyped(clazz, path, queryParams, headers, params));
                } catch (Exception | Error e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                } finally {
                    if (!emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                }
            }
        });
    }


    public <T> Observable<T> postTypedAsync(final TypeToken<T> clazz, final String path, final JSONObject params) {
        return postTypedAsync(clazz, path, null, null, params);
    }

    /**
     * POSTs an AdRequest2 as protobuf and parses the reply as AdResponse without checking the HTTP
     * status. Transport and server-side errors are mapped to exceptions carrying trace data.
     */
    public AdResponses.AdResponse postProtobuf(final String path,
                                               final Map<String, String> queryParams,
                                               final Map<String, String> headers,
                                               final AdMessages.AdRequest2 msg) throws Exception {
        final byte[] body = msg.toByteArray();
        // The first item's timestamp, or -1, is attached to every ServerException thrown below.
        final long ts = this.getFirstTimestamp(msg);
        final String url = UriHelper.overrideQueryParams(baseUrl + path, queryParams);
        // The User-Agent here is looked up for baseUrl rather than the full URL, and the SDK token
        // is not appended. It is added after the caller headers, and because addHeader does not
        // replace, a caller-supplied User-Agent stays alongside it.
        final String sysUserAgent = UserAgentProvider.getInstance().getUserAgentFor(baseUrl);
        final Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Entry<String, String> h : headers.entrySet()) {
                builder.addHeader(h.getKey(), h.getValue());
            }
        }
        if (!TextUtils.isEmpty(sysUserAgent)) {
            builder.addHeader("User-Agent", sysUserAgent);
        }
        Response response = null;
        AdResponses.AdResponse out = null;
        String method = "POST";
        if (body == null) {
            builder.method(method, null);
        } else {
            MediaType contentType = MediaType.parse("application/x-protobuf");
            RequestBody requestBody = RequestBody.create(contentType, body);
            builder.method(method, requestBody);
        }
        // Only IOException is caught, and protobuf's parse failure InvalidProtocolBufferException
        // is one. A malformed body is therefore reported as the common network error, with empty
        // trace and request ids.
        try {
            response = this.client.newCall(builder.build()).execute();
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                out = AdResponses.AdResponse.parseFrom(responseBody.bytes());
            }
        } catch (IOException e) {
            throw new ServerException(ErrorCodeEnum.COMMON_NET_ERROR.getCode(),
                    e.getMessage(),
                    ErrorCodeEnum.COMMON_NET_ERROR.getDesc(),
                    new TrackBackData("", "", ts));
        }
        // out stays null only when the response has no body, and then null is returned without any
        // checks.
        if (out != null) {
            // A non-zero server error code takes priority. An empty message is replaced by a fixed
            // fallback text, used as both the message and the description.
            if (out.getErrorCode() != 0) {
                String errorMsg = TextUtils.isEmpty(out.getErrorMessage()) ? "未获取到广告素材:未知错误" : out.getErrorMessage();
                throw new ServerException(out.getErrorCode(),
                        errorMsg,
                        errorMsg,
                        new TrackBackData(out.getTraceId(), out.getRequestId(), ts));
            }
            // Error code 0 with a message present is treated as a parameter error. Only with no
            // error at all does the ad count check below apply.
            if (!TextUtils.isEmpty(out.getErrorMessage())) {
                throw new ServerException(ErrorCodeEnum.COMMON_PARAM_INTERERROR.getCode(),
                        out.getErrorMessage(),
                        out.getErrorMessage(),
                        new TrackBackData(out.getTraceId(), out.getRequestId(), ts));
            } else if (out.getAdCount() < 1) {
                // A reply that is error-free but carries zero ads raises ApiException with the
                // unknown-error code, not ServerException.
                throw new ApiException(ErrorCodeEnum.COMMON_UNKOWN_ERROR.getCode(),
                        ErrorCodeEnum.COMMON_UNKOWN_ERROR.getDesc(),
                        out.getRequestId(),
                        out.getTraceId());
            }
        }
        return out;
    }

    /**
     * Returns the first item's timestamp if it is zero or more, otherwise -1. For example, a first
     * item with timestamp 0 gives 0, one with -5 gives -1, and a message with no items gives -1.
     */
    private long getFirstTimestamp(final AdMessages.AdRequest2 msg) {
        long timestamp = -1L;
        int itemCount = msg.getItemCount();
        if (itemCount > 0) {
            AdMessages.AdRequestItem firstItem = msg.getItem(0);
            timestamp = firstItem.getTimestamp() >= 0L
                    ? firstItem.getTimestamp()
                    : timestamp;
        }
        return timestamp;
    }
}
