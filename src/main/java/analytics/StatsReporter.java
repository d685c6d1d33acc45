/*
 * Sends a text-and-link share through the Douyin open API and passes the outcome to a callback.
 * share stores the callback in a static slot, and the answer later arrives through onShareResult,
 * which empties the slot before calling it. Only one share can wait at a time.
 */
package analytics;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;

/** Sharing to Douyin: a share is sent to the Douyin app, whose answer comes back through DouYinEntryActivity. */
public class StatsReporter {
    /**
     * Static, so the static onShareResult can reach it without an instance. A second share made
     * before the answer replaces the first callback, which then never hears back.
     */
    private static ShareCallback pending;
    private String channel;

    public interface ShareCallback {
        void onResult(boolean shared);
    }

    public void init(Activity activity, String channel) {
        this.channel = channel;
    }

    public static boolean isInstalled(Activity activity) {
        return DouYinOpenApiFactory.create(activity).isAppInstalled();
    }

    /** Shares a text with its link; the callback is told whether Douyin shared it. */
    public void share(Activity activity, String text, String link, ShareCallback callback) {
        Share.Request request = new Share.Request();
        request.text = text;
        request.link = link;
        pending = callback;
        // When the request is not sent, the slot is cleared first and the callback hears false at
        // once, so no later answer can reach it a second time.
        if (!DouYinOpenApiFactory.create(activity).share(request)) {
            pending = null;
            callback.onResult(false);
        }
    }

    /** Douyin's answer to the pending share: error code 0 means shared. */
    public static void onShareResult(int errorCode) {
        ShareCallback callback = pending;
        // The slot is cleared before the call, so a duplicate answer finds no callback and does
        // nothing.
        pending = null;
        if (callback != null) {
            callback.onResult(errorCode == 0);
        }
    }
}
