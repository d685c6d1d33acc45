/*
 * A handler interface that takes an Action; AppSDK forwards its results to the one registered
 * instance.
 */
package com.lanbero.gamesdk.common;

import com.lanbero.gamesdk.common.action.Action;

public interface ActionHandler {
    void onAction(Action action);
}
