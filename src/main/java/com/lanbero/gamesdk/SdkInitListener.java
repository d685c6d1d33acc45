/*
 * A single no-argument callback, documented as signalling that SDK setup has finished.
 */
package com.lanbero.gamesdk;

/**
 * 监听sdk初始化完成
 */
public interface SdkInitListener {
    void onInited();
}
