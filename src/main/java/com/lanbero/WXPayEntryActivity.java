/*
 * Exposes the wechat module's WXPayEntryActivity under this package, adding nothing.
 */
package com.lanbero;

public class WXPayEntryActivity extends com.lanbero.wechat.wxapi.WXPayEntryActivity {}
