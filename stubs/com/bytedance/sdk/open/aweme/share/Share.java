// Stand-in for the Douyin open SDK (share through the Douyin app: a service that is not rebuilt).
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public final class Share {
    public static final int TYPE = 4;

    public static class Request extends BaseReq {
        public String text;
        public String link;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Response extends BaseResp {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
