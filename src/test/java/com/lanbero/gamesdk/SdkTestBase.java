/*
 * Sets up each test with a MainActivity whose package carries a signing certificate, an SdkServer
 * given that certificate's SHA-256 fingerprint, and a game SDK that is initialised and logged out.
 * The server is closed after each test. Subclasses drive the SDK through SDKBridge and then wait
 * with call or idleUntil, which pump the main looper until a callback fills a holder. Replies only
 * arrive while the looper is idled, so every bridge call must be followed by one of these waits.
 */
package com.lanbero.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.standin.SdkServer;
import com.selbeza.creator.GameSdkChannelsTest;
import com.selbeza.creator.MainActivity;

import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the game SDK as GameSdkManager does, on MainActivity, against the server stand-in; waits for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    private static final byte[] CERTIFICATE = "the app's signing certificate".getBytes();
    protected SdkServer server;
    protected Activity activity;

    @Before
    public void startSdk() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // The package info is given the same bytes that the fingerprint below is computed from, so
        // the two always agree.
        info.signatures = new Signature[]{new Signature(CERTIFICATE)};
        StringBuilder fingerprint = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(CERTIFICATE)) {
            // Writes each digest byte as two upper-case hex digits and puts a colon between bytes,
            // so bytes 0x0A and 0xFF give "0A:FF".
            fingerprint.append(fingerprint.length() > 0 ? ":" : "").append(String.format("%02X", b));
        }
        server = new SdkServer(activity, fingerprint.toString());
        boolean[] inited = new boolean[1];
        SDKBridge.initByConfig(activity, null, "test", true, () -> inited[0] = true);
        idleUntil(() -> inited[0]);
        // Logging out after init means every test starts with no user signed in. The idle that
        // follows runs whatever the logout posted.
        SDKBridge.logout();
        idle();
    }

    @After
    public void stopServer() {
        server.close();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        GameSdkChannelsTest.await(() -> done.getAsBoolean() ? Boolean.TRUE : null);
    }

    /** Calls the bridge and waits for the SDK's reply to it. */
    static Action call(Consumer<ActionCallback> bridgeCall) throws InterruptedException {
        AtomicReference<Action> reply = new AtomicReference<>();
        // The callback stores the SDK's Action, and the wait below ends once it is non-null. A
        // call that never replies fails when await's ten-second limit runs out.
        bridgeCall.accept(reply::set);
        idleUntil(() -> reply.get() != null);
        return reply.get();
    }

    protected UserInfo storedUser() {
        return Utils.getObjectByKey("userinfo", UserInfo.class);
    }
}
