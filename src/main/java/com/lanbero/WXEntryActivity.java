/*
 * Exposes the wechat module's WXEntryActivity under this package, adding nothing.
 */
package com.lanbero;

public class WXEntryActivity extends com.lanbero.wechat.wxapi.WXEntryActivity {}
