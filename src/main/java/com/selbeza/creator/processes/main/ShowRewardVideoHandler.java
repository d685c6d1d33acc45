/*
 * Shows a rewarded video ad and reports the outcome to the game as a "PAdsGame" event carrying
 * success and transId. The static rewarded flag is reset when a show starts, set by the onReward
 * callback and read when the ad closes, so success is true only if a reward arrived before close.
 * Errors and failed loads report success false with an empty transId. Because the flag is static,
 * one value serves every show in the process.
 */
package com.selbeza.creator.processes.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import bridge.BridgeHandler;
import messaging.EventReporter;

import com.selbeza.creator.GameSdkManager;
import com.lanbero.gamesdk.AdvBridge;
import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.action.Action;

public class ShowRewardVideoHandler implements BridgeHandler {
    private static boolean rewarded;

    /**
     * Package-level accessors let other code in this package read or change the flag.
     */
    static boolean isRewarded() {
        return rewarded;
    }

    static void setRewarded(boolean value) {
        rewarded = value;
    }

    @Override
    public Bundle handle(GameSdkManager manager, String bridgeName, Bundle args) {
        // The ad is shown from the main looper; handle returns null at once, and the result
        // reaches the game later through EventReporter.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String adsId = args.getString("adsId");
                rewarded = false;

                AdvBridge.showRewardvideoAd(adsId, new ActionCallback() {
                    @Override
                    public void onActionCallback(Action srcAction) {
                        // A missing meta or a nonzero errCode ends the flow with a failure report
                        // before extra is read.
                        if (srcAction.meta == null || srcAction.meta.errCode != 0) {
                            Bundle data = new Bundle();
                            data.putBoolean("success", false);
                            data.putString("transId", "");
                            EventReporter.sendToGame(manager.getContext(), "PAdsGame", "", data);
                            return;
                        }
                        String callbackName = (String) srcAction.extra.get("callbackName");
                        // Callback names other than the three below are ignored.
                        switch (callbackName) {
                            case "onReward":
                                rewarded = true;
                                break;
                            case "onRewardedVideoAdFailed": {
                                Bundle data = new Bundle();
                                data.putBoolean("success", false);
                                data.putString("transId", "");
                                EventReporter.sendToGame(manager.getContext(), "PAdsGame", "", data);
                                break;
                            }
                            // success reflects whether onReward came first, so closing early sends
                            // false with the ad's transId; the close is also recorded as "ad_game"
                            // through soundPlayer.
                            case "onRewardedVideoAdClosed": {
                                Bundle data = new Bundle();
                                data.putBoolean("success", rewarded);
                                data.putString("transId", (String) srcAction.extra.get("transId"));
                                manager.soundPlayer.record("ad_game");
                                EventReporter.sendToGame(manager.getContext(), "PAdsGame", "", data);
                                break;
                            }
                        }
                    }
                });
            }
        });
        return null;
    }
}
