package com.lanbero.gamesdk.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.LoginConfigData;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.api.GetLoginConfigApi;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;

/** The network layer's rules: where a request goes, what it carries, how its answer is read, retries and failures. */
@RunWith(RobolectricTestRunner.class)
public class EasyHttpTest {
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final AtomicInteger failuresLeft = new AtomicInteger();
    private HttpServer server;
    private ActivityLifecycle lifecycle;
    private String host;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            boolean fail = failuresLeft.getAndDecrement() > 0;
            byte[] reply = "{\"meta\":{\"errCode\":7,\"errMsg\":\"m\"},\"data\":[\"app-qq\"]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(fail ? 500 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        lifecycle = new ActivityLifecycle(activity);
        AppSDK.getInstance().getAppSDKConfig().GameID = "42";
        IRequestServer defaultServer = () -> host;
        EasyConfig.with(new OkHttpClient()).setServer(defaultServer).setHandler(new DefaultRequestHandler(activity))
                .setRetryCount(1).setRetryTime(1).into();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private final List<Object> results = new CopyOnWriteArrayList<>();

    private void awaitResult() throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no answer in time", !results.isEmpty());
    }

    @Test
    public void getSendsTheApiFieldsUnderTheirNamesAndReadsTheAnswerIntoTheListenersType() throws Exception {
        EasyHttp.get(lifecycle).api(new GetLoginConfigApi()).request(new OnHttpListener<LoginConfigData>() {
            @Override
            public void onSucceed(LoginConfigData result) {
                results.add(result);
            }

            @Override
            public void onFail(Exception e) {
                results.add(e);
            }
        });
        awaitResult();
        LoginConfigData data = (LoginConfigData) results.get(0);
        assertEquals(List.of("app-qq"), data.getData());
        assertEquals(7, data.getMeta().getCode());
        String request = requests.get(0);
        assertTrue(request, request.startsWith("GET /ucenter-app-server/api/v3/appLoginSwitch?"));
        assertTrue(request, request.contains("gameId=42") && request.contains("system=android"));
        assertTrue("a null field is left out: " + request, !request.contains("version="));
    }

    @Test
    public void postGoesToItsServerWithTheJsonBodyAndIsRetriedOnce() throws Exception {
        failuresLeft.set(1);
        EasyHttp.post(lifecycle).server(host).api("/share/api/v1/scheme/all").json(Map.of("gameID", "42"))
                .request(new OnHttpListener<HttpData<List<String>>>() {
                    @Override
                    public void onSucceed(HttpData<List<String>> result) {
                        results.add(result);
                    }

                    @Override
                    public void onFail(Exception e) {
                        results.add(e);
                    }
                });
        awaitResult();
        assertEquals(List.of("app-qq"), ((HttpData<?>) results.get(0)).getData());
        assertEquals(2, requests.size());
        assertEquals("POST /share/api/v1/scheme/all {\"gameID\":\"42\"}", requests.get(1));
    }

    @Test
    public void aServerErrorAfterTheRetriesIsAFailure() throws Exception {
        failuresLeft.set(2);
        EasyHttp.get(lifecycle).api(new GetLoginConfigApi()).request(new OnHttpListener<LoginConfigData>() {
            @Override
            public void onSucceed(LoginConfigData result) {
                results.add(result);
            }

            @Override
            public void onFail(Exception e) {
                results.add(e);
            }
        });
        awaitResult();
        assertNotNull(results.get(0));
        assertTrue(results.get(0) instanceof Exception);
        assertEquals(2, requests.size());
    }
}
