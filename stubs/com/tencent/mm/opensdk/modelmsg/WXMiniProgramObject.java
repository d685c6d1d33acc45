// Stand-in for WeChat's OpenSDK (sign-in, share and pay through the WeChat app: a service that is not rebuilt).
package com.tencent.mm.opensdk.modelmsg;

public final class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
    public int miniprogramType;
    public String userName;
    public String path;
    public int disableforward;
    public boolean withShareTicket;
}
