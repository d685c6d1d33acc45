/*
 * A callback for push actions; AppSDK stores one instance through setPushCallback and hands it
 * back through getPushCallback.
 */
package com.lanbero.gamesdk.common;

import com.lanbero.gamesdk.common.action.Action;

/**
 * 推送广播回调
 */
public interface PushCallback{
    void onPushAction(Action action);
}
