/*
 * Drives the login and account jobs end to end. Each test runs SDKBridge jobs through call and
 * checks the Action each one answers with: meta.errCode is 0 on success, and extra carries the
 * values read back. The logged-in user and the token saved under the key "token" persist between
 * calls, so later jobs depend on what visitorLogin stored. Failures are checked by exact code, and
 * logout is checked by the jobs after it failing.
 */
package com.lanbero.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.lanbero.WXEntryActivity;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.utils.Utils;
import com.selbeza.creator.GameSdkChannelsTest;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The login and account jobs, through SDKBridge as SdkBridgeHandler calls it, against the server stand-in. */
public class SDKBridgeLoginTest extends SdkTestBase {
    @Test
    public void visitorLoginStoresTheUserThatGetUserInfoReturns() throws Exception {
        Action login = call(SDKBridge::visitorLogin);
        assertEquals(0, login.meta.errCode);
        // The user that visitorLogin stored must have an id, and getUserInfo must report the same
        // id back.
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
        // Kept to show below that tryLogin puts a new token in place for the same user.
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
        // The code sent to the number is read back from server, so the test can bind with it.
        String code = server.sentCode("13800000000");
        assertNotNull(code);

        Action bind = call(cb -> SDKBridge.bindPhone("13800000000", code, cb));
        assertEquals(0, bind.meta.errCode);
        assertEquals(false, bind.extra.get("isExist"));
        // Binding adds the "app-mobile" platform to the stored user.
        assertTrue(storedUser().userPlatforms.contains("app-mobile"));
        Action phone = call(SDKBridge::getPhoneNumber);
        assertEquals("13800000000", phone.extra.get("phone"));
    }

    @Test
    public void refusedCases() throws Exception {
        // Runs before any login, so binding is refused because there is no user.
        Action noUser = call(cb -> SDKBridge.bindPhone("13800000001", "000000", cb));
        assertEquals(10111, noUser.meta.errCode);

        call(SDKBridge::visitorLogin);
        call(cb -> SDKBridge.sendSmsCodeWithPhoneNum("13800000001", cb));
        // Picks whichever of 000000 and 000001 differs from the code actually sent, so the bind
        // always uses a wrong code.
        String wrong = server.sentCode("13800000001").equals("000000") ? "000001" : "000000";
        Action refused = call(cb -> SDKBridge.bindPhone("13800000001", wrong, cb));
        assertEquals(10019, refused.meta.errCode);
    }

    @Test
    public void logoutClearsTheStoredUser() throws Exception {
        call(SDKBridge::visitorLogin);
        assertNotNull(storedUser());

        SDKBridge.logout();
        // Lets queued work finish before the test checks that the user and the token are gone.
        idle();
        assertNull(storedUser());
        assertNull(Utils.getObjectByKey("token", String.class));
        assertEquals(10048, call(SDKBridge::getUserInfo).meta.errCode);
        assertEquals(10018, call(SDKBridge::tryLogin).meta.errCode);
    }

    @Test
    public void aWechatLoginAfterWechatWasMissingLogsIn() throws Exception {
        // Fails while the WeChat package is not installed.
        assertEquals(10011, call(SDKBridge::wechatLogin).meta.errCode);

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WXAPIFactory.WECHAT_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        AtomicReference<Action> login = new AtomicReference<>();
        // The callback goes into a reference instead of through call, because the answer only
        // comes after the started activity is built below.
        SDKBridge.wechatLogin(login::set);
        Intent answer = GameSdkChannelsTest.await(() -> shadowOf(activity.getApplication()).getNextStartedActivity());
        // The login answer arrives only after WXEntryActivity is built from the intent that was
        // started.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        idleUntil(() -> login.get() != null);
        assertEquals(0, login.get().meta.errCode);
        assertNotNull(storedUser().uniqueId);
    }
}
