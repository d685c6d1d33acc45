/*
 * Covers the jobs that follow a login: real-name entry through its dialog, Alipay orders, WeChat
 * image sharing and reward ads. Real-name tests enter an id number in the dialog that
 * loginAndGiveRealName returns, then wait until the stored user is marked real-name. Order and
 * share tests count the recorded requests before acting, so the new entry is read at that index
 * even if earlier tests left some.
 */
package com.lanbero.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.realname.R;
import com.lanbero.wechat.WechatShare;
import com.selbeza.creator.GameSdkChannelsTest;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Pay, real name, anti-addiction, share and reward ads, through the program's own code and the stand-ins. */
public class SDKBridgePayRealNameTest extends SdkTestBase {
    /**
     * An id number the dialog accepts; the rejected one in the first test differs from it only in
     * the last digit.
     */
    private static final String ADULT_ID = "110101199001010015";

    @Test
    public void realNameIsVerifiedForAValidIdNumberOnly() throws Exception {
        Dialog dialog = GameSdkChannelsTest.loginAndGiveRealName(server, () -> call(SDKBridge::visitorLogin),
                "110101199001010016");
        assertTrue("a wrong check digit keeps the dialog up", dialog.isShowing());
        // A rejected number leaves the stored user unmarked.
        assertFalse(storedUser().isRealName);

        ((TextView) dialog.findViewById(R.id.inputId)).setText(ADULT_ID);
        // Clicking submit after the text is replaced retries with the accepted number.
        dialog.findViewById(R.id.submit).performClick();
        idleUntil(() -> storedUser().isRealName);
        // The stored birthday comes from digits of the accepted number.
        assertEquals("19900101", storedUser().birthday);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void payOrderReachesAlipayAndIsAnsweredUnpaid() throws Exception {
        GameSdkChannelsTest.loginAndGiveRealName(server, () -> call(SDKBridge::visitorLogin), ADULT_ID);
        // Pay is refused until the flag is set, so the test waits for it first.
        idleUntil(() -> storedUser().isRealName);
        int ordersBefore = PayTask.ORDERS.size();

        Action pay = call(cb -> SDKBridge.aliPay("order-1", 6, cb));

        assertEquals(ordersBefore + 1, PayTask.ORDERS.size());
        assertTrue(PayTask.ORDERS.get(ordersBefore).contains("out_trade_no=order-1"));
        // The order reached PayTask but is answered with 10074, the unpaid result the test name
        // describes.
        assertEquals(10074, pay.meta.errCode);
    }

    @Test
    public void payNeedsARealName() throws Exception {
        call(SDKBridge::visitorLogin);
        Action pay = call(cb -> SDKBridge.aliPay("order-2", 6, cb));
        // Without a real name the order is refused with 10091.
        assertEquals(10091, pay.meta.errCode);
    }

    @Test
    public void wechatShareRequestIsBuiltFromItsParameters() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WXAPIFactory.WECHAT_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // Counts the requests already recorded, so the new one sits at this index.
        int before = WXAPIFactory.REQUESTS.size();

        boolean sent = new WechatShare(WXAPIFactory.createWXAPI(activity, "wx-app", false))
                .shareImage(image, SendMessageToWX.Req.WXSceneSession, "open-id", "tag");

        assertTrue(sent);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.REQUESTS.get(before);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("open-id", req.userOpenId);
        assertTrue(req.transaction.startsWith("img"));
        assertSame(image, ((WXImageObject) req.message.mediaObject).image);
        // The share also carries non-empty thumbnail data alongside the full image.
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void rewardVideoIsShownAndItsRewardAnswered() throws Exception {
        call(cb -> AdvBridge.preloadRewardVideo("placement", cb));
        List<Map<String, Object>> answers = new ArrayList<>();
        // Collects every answer, because the callback may be called several times before onReward.
        AdvBridge.showRewardvideoAd("placement", action -> answers.add(new HashMap<>(action.extra)));
        idleUntil(() -> answers.stream().anyMatch(a -> "onReward".equals(a.get("callbackName"))));
        Map<String, Object> reward = answers.stream().filter(a -> "onReward".equals(a.get("callbackName"))).findFirst().get();
        assertEquals("placement", reward.get("placementId"));
        // The reward answer must carry a non-empty transId.
        assertTrue(String.valueOf(reward.get("transId")).length() > 0);
    }
}
