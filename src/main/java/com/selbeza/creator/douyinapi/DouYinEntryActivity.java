/*
 * Receives callbacks from the Douyin open SDK. On creation it passes its launching intent to the
 * SDK, which calls back into this activity as the event handler. Only share responses are acted
 * on, by forwarding their error code to StatsReporter; requests and error intents are ignored.
 */
package com.selbeza.creator.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import analytics.StatsReporter;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {

  DouYinOpenApi openApi;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    openApi = DouYinOpenApiFactory.create(this);
    // The SDK reads the intent and dispatches to onReq, onResp or onErrorIntent on this handler.
    openApi.handleIntent(getIntent(), this);
  }

  @Override
  public void onErrorIntent(Intent intent) {}

  @Override
  public void onReq(BaseReq baseReq) {}

  @Override
  public void onResp(BaseResp resp) {
    switch (resp.getType()) {
      // 4: response to a share request
      case 4:
        // The cast relies on type 4 being delivered only as a Share.Response; any other response
        // type falls to the empty default.
        Share.Response shareResponse = (Share.Response) resp;
        StatsReporter.onShareResult(shareResponse.errorCode);
        break;
      default:
    }
  }

}
