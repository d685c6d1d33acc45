// Stand-in for WeChat's OpenSDK (sign-in, share and pay through the WeChat app: a service that is not rebuilt).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
