/*
 * Maps each platform to its app's package and sends the share there as text. share and sendShare
 * both go through send, which checks the handler and the installed app before starting the intent,
 * then reports a boolean.
 */
package com.selbeza.creator.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.selbeza.creator.ChannelMessages;

/**
 * Shares a title, text and link to the app of a platform (WeChat, QQ, Weibo, ...) with a plain send intent; the
 * result says whether that app is installed and the share went out to it.
 */
public final class ShareManager {
    /**
     * One instance per process; setShareHandler must be called before any share can succeed.
     */
    private static final ShareManager INSTANCE = new ShareManager();
    private ShareHandler shareHandler;

    public interface ShareResult {
        void onResult(boolean shared);
    }

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void setShareHandler(ShareHandler shareHandler) {
        this.shareHandler = shareHandler;
    }

    /** preview asks WeChat for a mini-program preview, which a send intent cannot carry. */
    public void share(ChannelMessages.ShareParams params, boolean preview, ShareResult result) {
        // The result is delivered synchronously, before share returns.
        result.onResult(send(params.getPlatform(), params.getTitle(), params.getText(), params.getLink()));
    }

    public void sendShare(ChannelMessages.ShareRequest request, ShareResult result) {
        result.onResult(send(request.getPlatform(), request.getTitle(), request.getText(), request.getLink()));
    }

    private boolean send(ChannelMessages.Platform platform, String title, String text, String link) {
        String packageName = packageOf(platform);
        // If there is no handler, no package for the platform, or the app is not installed, the
        // result is false without trying to send.
        if (shareHandler == null || packageName == null || !shareHandler.isInstalled(packageName)) {
            return false;
        }
        // With text "Hi" and link "L" the body is "Hi L"; a link alone gives " L", which is
        // trimmed to "L"; with neither the body is "".
        String body = (text == null ? "" : text) + (link == null ? "" : " " + link);
        try {
            // getActivity is not null here, because isInstalled has just returned true. setPackage
            // sends the intent to that one app, with no chooser.
            shareHandler.getActivity().startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .setPackage(packageName).putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, body.trim()));
        } catch (ActivityNotFoundException e) {
            // The app is installed but has no activity for a text/plain send.
            return false;
        }
        return true;
    }

    private static String packageOf(ChannelMessages.Platform platform) {
        if (platform == null) {
            return null;
        }
        switch (platform) {
            // WECHAT and WECHAT_MOMENT map to the same package, so both open the same app; QQ and
            // Q_ZONE do likewise.
            case WECHAT:
            case WECHAT_MOMENT:
                return "com.tencent.mm";
            case QQ:
            case Q_ZONE:
                return "com.tencent.mobileqq";
            case WEIBO:
                return ShareHandler.WEIBO_PACKAGE;
            case DOUYIN:
                return "com.ss.android.ugc.aweme";
            default:
                // Any other platform has no package, so send returns false.
                return null;
        }
    }
}
