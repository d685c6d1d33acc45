// Stand-in for Tencent's GDT action SDK (ad conversion tracking, an ad service that is not rebuilt): it records
// nothing.
package com.qq.gdt.action;

import android.app.Application;

public final class GDTAction {
    public static void init(Application application, String appId, String bizToken, String appToken) {
    }
}
