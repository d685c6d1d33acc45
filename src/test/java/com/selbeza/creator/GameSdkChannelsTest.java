/*
 * Drives the game SDK's login, payment and identity jobs the way Dart would, while an SdkServer
 * answers the SDK's requests. CrossBackHostApi calls are encoded with the HostApiCodec and fed to
 * MainActivity's DartExecutor. Replies come back later, so send returns a holder and await pumps
 * the main looper until the holder fills. Each test begins after setEnabled has been answered and
 * installs the third-party package that its channel looks for. The static helpers are shared with
 * GameShellTest, MainActivityTest and SdkTestBase.
 */
package com.selbeza.creator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.lanbero.WXPayEntryActivity;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.realname.R;
import com.lanbero.standin.SdkServer;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import auth.AuthClient;
import io.flutter.embedding.engine.dart.DartExecutor;

/** The game SDK's jobs as Dart calls them through CrossBackHostApi, on MainActivity, with the shipped settings. */
@RunWith(RobolectricTestRunner.class)
public class GameSdkChannelsTest {
    private SdkServer server;
    private DartExecutor dart;

    @Before
    public void start() throws Exception {
        server = new SdkServer(RuntimeEnvironment.getApplication(), "");
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
        // Waiting for this reply means no test sends its first call before setEnabled has been
        // answered.
        await(send(dart, "setEnabled", true)::get);
    }

    @After
    public void stop() {
        server.close();
    }

    /** Calls a CrossBackHostApi method as Dart does; the reply arrives later. */
    static AtomicReference<List<?>> send(DartExecutor dart, String method, Object... args) {
        AtomicReference<List<?>> reply = new AtomicReference<>();
        // The channel name is the CrossApiSetup prefix plus the method name, and all arguments
        // travel as one list. The reply is decoded with the same codec into a list whose first
        // item is the result.
        dart.sendFromDart(CrossApiSetup.PREFIX + method,
                ChannelMessages.HostApiCodec.INSTANCE.encodeMessage(Arrays.asList(args)),
                (ByteBuffer bytes) -> reply.set((List<?>) ChannelMessages.HostApiCodec.INSTANCE.decodeMessage(bytes)));
        return reply;
    }

    /** Runs the main looper until the value is there. */
    public static <T> T await(Supplier<T> value) {
        // The deadline is ten seconds of wall-clock time. The 5 ms sleep lets work on other
        // threads land between idles. A value that is still null at the deadline fails the test
        // with "no answer in time".
        long end = System.currentTimeMillis() + 10_000;
        T result = value.get();
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure, so callers need not declare
                // InterruptedException.
                throw new AssertionError(e);
            }
            result = value.get();
        }
        assertTrue("no answer in time", result != null);
        return result;
    }

    private ChannelMessages.TimedLabel label(String method, Object... args) {
        // These calls answer with a TimedLabel, and the tests compare its time field.
        return (ChannelMessages.TimedLabel) await(send(dart, method, args)::get).get(0);
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with the shadow package manager, so a check for whether QQ, WeChat
        // or Alipay is installed finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Logs in a visitor who must give a real name, and answers the real-name dialog with this ID number. */
    public static Dialog loginAndGiveRealName(SdkServer server, Callable<?> login, String idNumber) throws Exception {
        // Makes the server ask for a real name at login, which is what brings up the dialog
        // awaited below.
        server.loginRealName = 1;
        login.call();
        // Waits for a dialog that is showing, not one that has merely been created, because its
        // views are filled in next.
        Dialog dialog = await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
        ((TextView) dialog.findViewById(R.id.inputName)).setText("张三");
        ((TextView) dialog.findViewById(R.id.inputId)).setText(idNumber);
        // The click submits the name and ID number, and the idle runs what the click posted. The
        // dialog is returned so that a caller can tell a later dialog apart from it.
        dialog.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void qqLoginWithQqInstalledLogsIn() throws Exception {
        install(Tencent.QQ_PACKAGE);
        ChannelMessages.TimedLabel login = label("getCurrentLabel");
        // A time of 0 together with a non-empty uniqueId shows that the login was answered with an
        // account.
        assertEquals(Long.valueOf(0), login.getTime());
        assertTrue(new JSONObject(login.getLabel()).getString("uniqueId").length() > 0);
        // QQ's session is still valid: a second login is answered with the same account.
        ChannelMessages.TimedLabel again = label("getCurrentLabel");
        assertEquals(new JSONObject(login.getLabel()).getString("uniqueId"), new JSONObject(again.getLabel()).getString("uniqueId"));
    }

    @Test
    public void wechatPayWithWechatInstalledIsAnsweredUnpaid() throws Exception {
        loginAndGiveRealName(server, () -> label("getLabelList"), "110101199001010015");
        // The payment below is sent only after the stored user is marked as real-named.
        await(() -> Utils.getObjectByKey("userinfo", UserInfo.class).isRealName ? true : null);
        install(WXAPIFactory.WECHAT_PACKAGE);
        AtomicReference<List<?>> reply = send(dart, "fetchLabelAt", "order-1", 6L);
        // Each poll takes the next started activity and skips it unless it is WXPayEntryActivity,
        // so other launches are passed over until that one appears.
        Intent wechat = await(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started != null && started.getComponent().getClassName().endsWith("WXPayEntryActivity") ? started : null;
        });
        // Builds WXPayEntryActivity from the very intent the SDK started it with. The pending
        // fetchLabelAt reply is awaited only after this.
        Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup();
        assertEquals(Long.valueOf(10084), ((ChannelMessages.TimedLabel) await(reply::get).get(0)).getTime());
    }

    @Test
    public void alipayIdentityAuthIsAnswered() {
        install(AuthClient.ALIPAY_PACKAGE);
        // The map holding verifyId is the single argument of uploadMetadata.
        assertEquals(Long.valueOf(0), label("uploadMetadata", Collections.singletonMap("verifyId", "verify-1")).getTime());
    }

    @Test
    public void aMinorGetsTheAntiAddictionAlertFromTheServersRecord() throws Exception {
        Dialog realName = loginAndGiveRealName(server, () -> label("getLabelList"), "110101201501010011");
        // Any dialog other than the real-name one counts as the alert, and its title is then
        // checked.
        Dialog alert = await(() -> ShadowDialog.getLatestDialog() != realName ? ShadowDialog.getLatestDialog() : null);
        assertEquals("防沉迷提示", ((TextView) alert.findViewById(R.id.titleText)).getText().toString());
    }
}
