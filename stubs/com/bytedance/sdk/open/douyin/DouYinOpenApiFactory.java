// Stand-in for the Douyin open SDK (share through the Douyin app: a service that is not rebuilt). Douyin counts as
// installed only where its package is. An installed Douyin answers a share as done, through the app's
// <package>.douyinapi.DouYinEntryActivity, whose handleIntent hands the response on.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class DouYinOpenApiFactory {
    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    private static final String EXTRA_RESPONSE = "douyin_stand_in_response";
    private static final Map<String, BaseResp> RESPONSES = new ConcurrentHashMap<>();

    private DouYinOpenApiFactory() {
    }

    public static DouYinOpenApi create(Activity activity) {
        Context app = activity.getApplicationContext();
        return new DouYinOpenApi() {
            @Override
            public boolean isAppInstalled() {
                try {
                    app.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean share(Share.Request request) {
                if (!isAppInstalled()) {
                    return false;
                }
                // The request's text and link are never read and Douyin is never opened; the app's
                // own entry activity gets a response whose errorCode stays 0.
                String id = UUID.randomUUID().toString();
                RESPONSES.put(id, new Share.Response());
                app.startActivity(new Intent().setClassName(app, app.getPackageName() + ".douyinapi.DouYinEntryActivity")
                        .putExtra(EXTRA_RESPONSE, id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler handler) {
                BaseResp resp = intent == null ? null : RESPONSES.remove(String.valueOf(intent.getStringExtra(EXTRA_RESPONSE)));
                if (resp == null) {
                    handler.onErrorIntent(intent);
                    return false;
                }
                handler.onResp(resp);
                return true;
            }
        };
    }
}
