// Stand-in for the QQ Connect SDK (sign-in and share through the QQ app: a service that is not rebuilt).
package com.tencent.connect.common;

public final class Constants {
    public static final String KEY_RESTORE_LANDSCAPE = "restore_landscape";
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_QRCODE = "qrcode";
    public static final String KEY_ENABLE_SHOW_DOWNLOAD_URL = "enable_show_download_url";
}
