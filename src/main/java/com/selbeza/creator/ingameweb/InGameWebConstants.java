/*
 * Scheme URLs that the in-game web page navigates to; the default handler matches each one
 * exactly.
 */
package com.selbeza.creator.ingameweb;

public final class InGameWebConstants {
    // cc.director.emit("bugReport");
    public static final String BUG_REPORT_SCHEME = "cysjwiki://bugReport";

    // 关闭界面
    public static final String END_SCHEME = "cysjwiki://end";
}
