/*
 * A callback interface with one method that receives an Action object.
 */
package com.lanbero.gamesdk.common;

import com.lanbero.gamesdk.common.action.Action;

public interface ActionCallback {
    void onActionCallback(Action action);
}
