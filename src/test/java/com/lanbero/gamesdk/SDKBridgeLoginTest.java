package com.lanbero.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.standin.SdkServer;
import com.selbeza.creator.MainActivity;

import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The login and account jobs, through SDKBridge as SdkBridgeHandler calls it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SDKBridgeLoginTest {
    private static final byte[] CERTIFICATE = "the app's signing certificate".getBytes();
    private SdkServer server;

    @Before
    public void startSdk() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.signatures = new Signature[]{new Signature(CERTIFICATE)};
        StringBuilder fingerprint = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(CERTIFICATE)) {
            fingerprint.append(fingerprint.length() > 0 ? ":" : "").append(String.format("%02X", b));
        }
        server = new SdkServer(fingerprint.toString());
        AppSDK.getInstance().getAppSDKConfig().serverHost = server.url();
        AppSDK.getInstance().getAppSDKConfig().GameID = "42";
        boolean[] inited = new boolean[1];
        SDKBridge.initByConfig(activity, null, "test", true, () -> inited[0] = true);
        idleUntil(() -> inited[0]);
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
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /** Calls the bridge and waits for the SDK's reply to it. */
    static Action call(Consumer<com.lanbero.gamesdk.common.ActionCallback> bridgeCall) throws InterruptedException {
        AtomicReference<Action> reply = new AtomicReference<>();
        bridgeCall.accept(reply::set);
        idleUntil(() -> reply.get() != null);
        return reply.get();
    }

    private UserInfo storedUser() {
        return Utils.getObjectByKey("userinfo", UserInfo.class);
    }

    @Test
    public void visitorLoginStoresTheUserThatGetUserInfoReturns() throws Exception {
        Action login = call(SDKBridge::visitorLogin);
        assertEquals(0, login.meta.errCode);
        String uniqueId = storedUser().uniqueId;
        assertNotNull(uniqueId);

        Action info = call(SDKBridge::getUserInfo);
        assertEquals(0, info.meta.errCode);
        assertEquals(uniqueId, info.extra.get("uniqueId"));
    }

    @Test
    public void tokenLoginUsesTheStoredToken() throws Exception {
        call(SDKBridge::visitorLogin);
        String uniqueId = storedUser().uniqueId;
        String firstToken = Utils.getObjectByKey("token", String.class);

        Action login = call(SDKBridge::tryLogin);
        assertEquals(0, login.meta.errCode);
        assertEquals(uniqueId, login.extra.get("uniqueId"));
        assertTrue(!firstToken.equals(Utils.getObjectByKey("token", String.class)));
    }

    @Test
    public void smsCodeIsSentAndBindsThePhone() throws Exception {
        call(SDKBridge::visitorLogin);
        Action sent = call(cb -> SDKBridge.sendSmsCodeWithPhoneNum("13800000000", cb));
        assertEquals(0, sent.meta.errCode);
        String code = server.sentCode("13800000000");
        assertNotNull(code);

        Action bind = call(cb -> SDKBridge.bindPhone("13800000000", code, cb));
        assertEquals(0, bind.meta.errCode);
        assertEquals(false, bind.extra.get("isExist"));
        assertTrue(storedUser().userPlatforms.contains("app-mobile"));
        Action phone = call(SDKBridge::getPhoneNumber);
        assertEquals("13800000000", phone.extra.get("phone"));
    }

    @Test
    public void refusedCases() throws Exception {
        Action noUser = call(cb -> SDKBridge.bindPhone("13800000001", "000000", cb));
        assertEquals(10111, noUser.meta.errCode);

        call(SDKBridge::visitorLogin);
        call(cb -> SDKBridge.sendSmsCodeWithPhoneNum("13800000001", cb));
        String wrong = server.sentCode("13800000001").equals("000000") ? "000001" : "000000";
        Action refused = call(cb -> SDKBridge.bindPhone("13800000001", wrong, cb));
        assertEquals(10019, refused.meta.errCode);
    }

    @Test
    public void logoutClearsTheStoredUser() throws Exception {
        call(SDKBridge::visitorLogin);
        assertNotNull(storedUser());

        SDKBridge.logout();
        idle();
        assertNull(storedUser());
        assertNull(Utils.getObjectByKey("token", String.class));
        assertEquals(10048, call(SDKBridge::getUserInfo).meta.errCode);
        assertEquals(10018, call(SDKBridge::tryLogin).meta.errCode);
    }
}
