/*
 * Declares package-private string constants naming version, channel and two per-platform key
 * entries.
 */
package com.selbeza.creator;

class MetaKeys {
    final static String VERSION_KEY = "_h_version";
    final static String CHANNEL_KEY = "_h_channel";
    final static String UMENG_KEY_IOS = "_h_umeng_key_ios";
    final static String UMENG_KEY_ANDROID = "_h_umeng_key_android";
}
