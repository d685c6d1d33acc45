/*
 * Shared base for GET and POST: request() picks the server, builds the URL, reflects the api
 * object's fields into parameters, lets the configured interceptor add parameters and headers, and
 * has the subclass's prepare() set URL and body. The call then runs on a daemon worker pool with
 * retries, the configured handler turns the response into the listener's type, and the outcome is
 * posted to the main thread. T is the concrete subclass, so the chained setters return it
 * directly.
 */
package com.lanbero.gamesdk.common.network.request;

import android.os.Handler;
import android.os.Looper;

import com.lanbero.gamesdk.common.network.EasyConfig;
import com.lanbero.gamesdk.common.network.annotation.HttpRename;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.listener.HttpCallback;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A request: its URL is the server's host, the server's path and the api; it runs off the main thread, is retried
 * as EasyConfig says, and its result is read into the listener's type and delivered on the main thread.
 */
public abstract class HttpRequest<T extends HttpRequest<?>> {
    /**
     * A cached pool starts threads on demand and reuses idle ones; daemon threads do not keep the
     * process alive.
     */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "EasyHttp");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Every listener callback of a request is posted through this main-thread handler.
     */
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    final ActivityLifecycle lifecycle;
    /**
     * server and host are alternatives; a server object takes precedence over a bare host string.
     */
    private IRequestServer server;
    private String host;
    private IRequestApi api;
    private String apiPath;

    HttpRequest(ActivityLifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    @SuppressWarnings("unchecked")
    public T api(IRequestApi api) {
        this.api = api;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T api(String api) {
        this.apiPath = api;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T server(IRequestServer server) {
        this.server = server;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T server(String host) {
        this.host = host;
        return (T) this;
    }

    abstract String method();

    /** Sets the request's URL and body from its parameters. */
    abstract void prepare(Request.Builder builder, String url, HttpParams params);

    public void request(OnHttpListener<?> listener) {
        EasyConfig config = EasyConfig.getInstance();
        // Server choice, in order: an api that is itself a server, the server() object, none when
        // only a host string was given, else the configured default.
        IRequestServer requestServer = api instanceof IRequestServer ? (IRequestServer) api
                : server != null ? server : host != null ? null : config.getServer();
        // With host H set and no server object the URL is H followed by the api path; once a
        // server object is set its host and path are used and H is ignored. An api object's
        // getApi() wins over api(String).
        String url = (host != null && requestServer == null ? host : requestServer.getHost())
                + (requestServer == null ? "" : requestServer.getPath())
                + (api != null ? api.getApi() : apiPath);
        HttpParams params = new HttpParams();
        // With only api(String) there is no object to reflect, so the request starts with no
        // parameters.
        if (api != null) {
            addFields(api, params);
        }
        HttpHeaders headers = new HttpHeaders();
        // Runs before prepare(), so parameters the interceptor adds still reach the query or body
        // built from them, and its headers are applied afterwards.
        if (config.getInterceptor() != null) {
            config.getInterceptor().intercept(url, method(), params, headers);
        }
        Request.Builder builder = new Request.Builder();
        prepare(builder, url, params);
        // builder.header replaces any same-named header set earlier.
        for (Map.Entry<String, String> header : headers.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        Call call = config.getClient().newCall(builder.build());
        // The listener is driven as OnHttpListener<Object>; the result is only as precisely typed
        // as resultType could determine.
        @SuppressWarnings("unchecked")
        OnHttpListener<Object> callback = (OnHttpListener<Object>) listener;
        // Resolved on the caller's thread, before the worker starts.
        Type type = resultType(listener);
        // Queued before the worker is submitted, so onStart runs before any result the worker
        // posts later.
        MAIN.post(() -> callback.onStart(call));
        EXECUTOR.execute(() -> {
            Object result = null;
            Exception error = null;
            Call attempt = call;
            // At most retryCount + 1 attempts: with retryCount 2, tries 0, 1 and 2 may each fail
            // with IOException before the loop gives up.
            for (int tries = 0; ; tries++) {
                try (Response response = attempt.execute()) {
                    // A result clears an earlier attempt's error, so a late success is reported as
                    // success.
                    result = config.getHandler().requestSucceed(response, type);
                    error = null;
                    break;
                } catch (IOException e) {
                    error = e;
                    if (tries >= config.getRetryCount()) {
                        break;
                    }
                    // Waits retryTime milliseconds on the worker thread between attempts.
                    sleep(config.getRetryTime());
                    // An OkHttp Call can be executed only once, so each retry runs a fresh clone
                    // of the original.
                    attempt = call.clone();
                } catch (RuntimeException e) {
                    error = e;
                    break;
                }
            }
            // Copied into new locals because the posted lambda needs effectively final values.
            Object succeeded = result;
            Exception failed = error;
            MAIN.post(() -> {
                // A dead activity gets onDead only: no onFail, onSucceed or onEnd.
                if (lifecycle != null && !lifecycle.isAlive()) {
                    callback.onDead();
                    return;
                }
                if (failed != null) {
                    callback.onFail(failed);
                } else {
                    callback.onSucceed(succeeded);
                }
                // onEnd receives the first Call even when a clone made the last attempt.
                callback.onEnd(call);
            });
        });
    }

    /** The api object's own fields, under their HttpRename names; null values are left out. */
    private static void addFields(Object api, HttpParams params) {
        // Walks from the concrete class up to, but not including, Object; subclass fields are
        // added first, and a same-named superclass field then overwrites the value in place.
        for (Class<?> c = api.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Skips constants, transient fields and synthetic ones such as the outer-instance
                // reference of an inner class.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(api);
                    if (value != null) {
                        HttpRename rename = field.getAnnotation(HttpRename.class);
                        params.put(rename != null ? rename.value() : field.getName(), value);
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }

    /** The type argument of the OnHttpListener the listener implements (of the one it wraps, for HttpCallback). */
    static Type resultType(Object listener) {
        // HttpCallback declares OnHttpListener<T> with a type variable, which would read as
        // Object, so the wrapped listener is inspected instead.
        if (listener instanceof HttpCallback && ((HttpCallback<?>) listener).getListener() != null) {
            return resultType(((HttpCallback<?>) listener).getListener());
        }
        // Only interfaces named directly on the class or one of its superclasses are seen; an
        // interface that itself extends OnHttpListener is not followed.
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == OnHttpListener.class) {
                    Type argument = ((ParameterizedType) t).getActualTypeArguments()[0];
                    // A type variable or wildcard gives Object; for new
                    // OnHttpListener<List<User>>() { } the full parameterized type is returned.
                    return argument instanceof Class || argument instanceof ParameterizedType ? argument : Object.class;
                }
            }
        }
        return Object.class;
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the thread still reports the interrupt; the retry
            // then goes ahead without the full wait.
            Thread.currentThread().interrupt();
        }
    }
}
