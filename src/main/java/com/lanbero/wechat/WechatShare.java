/*
 * Shares a bitmap to WeChat as an image message through the IWXAPI passed in, with a 150-pixel
 * square scaled copy as the thumbnail and a time-based transaction id.
 */
package com.lanbero.wechat;

import android.graphics.Bitmap;

import com.lanbero.gamesdk.common.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WechatShare {
    private IWXAPI wxAPI;
    private static final int THUMB_SIZE = 150;
    public WechatShare(IWXAPI api) {
        wxAPI = api;
    }

    /**
     * Appends the current epoch milliseconds to the type, so "img" at millis 42 gives "img42"; a
     * null type gives only the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public boolean shareImage(Bitmap image, int scene, String openId, String tag) {
        WXImageObject imgObj = new WXImageObject(image);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true);
        // The caller's bitmap is recycled once the image object and thumbnail are built from it,
        // so callers must not reuse it.
        image.recycle();
        msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene;
        req.userOpenId = openId;
        return wxAPI.sendReq(req);
    }
}
