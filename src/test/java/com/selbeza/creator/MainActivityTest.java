/*
 * Starts MainActivity under Robolectric and talks to its Flutter plugins through the DartExecutor.
 * It uses the standard method-call wire form: a list of the method name and its arguments, encoded
 * with StandardMessageCodec. It checks the environment-check and native-library channels and a
 * first game SDK login, with an SdkServer running for each test.
 */
package com.selbeza.creator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.lanbero.standin.SdkServer;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.StandardMessageCodec;

/** The program's start: MainActivity launched as Android launches it, its plugins answering Dart's method calls. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Sends a method call as the Dart side does and returns the decoded reply (null: not implemented). */
    static List<?> call(DartExecutor dart, String channel, String method, Object args) {
        // The reply is read right after sendFromDart returns. This only works for handlers that
        // answer synchronously; an answer that comes later leaves the result null.
        Object[] reply = new Object[1];
        dart.sendFromDart(channel, StandardMessageCodec.INSTANCE.encodeMessage(Arrays.asList(method, args)),
                (ByteBuffer bytes) -> reply[0] = StandardMessageCodec.INSTANCE.decodeMessage(bytes));
        return (List<?>) reply[0];
    }

    private SdkServer server;

    /** The game SDK's server stand-in comes up with the program, where the app's host setting points. */
    @Before
    public void startServer() throws Exception {
        server = new SdkServer(RuntimeEnvironment.getApplication(), "");
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void startRegistersThePluginsAndTheyAnswer() {
        // Sends Android log output to standard out, so the plugins' logs show in the test output.
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();

        Map<?, ?> checks = (Map<?, ?>) call(dart, "custom_env_check", "start", null).get(0);
        assertTrue(checks.keySet().containsAll(Arrays.asList("checkClass", "checkPath", "checkProp")));
        // The checkPath entry is expected to report the activity's files directory.
        assertEquals(activity.getFilesDir().getAbsolutePath(), ((Map<?, ?>) checks.get("checkPath")).get("absolutePath"));
        assertEquals(Arrays.asList(true), call(dart, "custom_env_check", "watch", null));

        assertEquals(1, call(dart, "native_lib_dir", "getNativeLibraryDir", null).size());
        List<?> refused = call(dart, "native_lib_dir", "loadLibrary", "no_such_library");
        // Loading a library that does not exist is answered with "1" as the first item rather than
        // with an error reply.
        assertEquals("1", refused.get(0));
        assertNull(call(dart, "native_lib_dir", "unknownMethod", null));

        // The SDK channel answers later, so these calls use GameSdkChannelsTest's waiting helpers
        // instead of call.
        GameSdkChannelsTest.await(GameSdkChannelsTest.send(dart, "setEnabled", true)::get);
        List<?> login = GameSdkChannelsTest.await(GameSdkChannelsTest.send(dart, "getLabelList")::get);
        assertEquals(Long.valueOf(0), ((ChannelMessages.TimedLabel) login.get(0)).getTime());
    }
}
