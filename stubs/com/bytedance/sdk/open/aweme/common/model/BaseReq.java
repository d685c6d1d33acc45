// Stand-in for the Douyin open SDK (share through the Douyin app: a service that is not rebuilt).
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
    public abstract int getType();
}
