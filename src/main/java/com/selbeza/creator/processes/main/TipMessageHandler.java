/*
 * Builds a FireEvent from an integer type index and an info string, then queues it in the
 * manager's pending list when "delay" is set, or dispatches it on the main looper right away.
 */
package com.selbeza.creator.processes.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import bridge.BridgeHandler;

import com.selbeza.creator.ChannelMessages;
import com.selbeza.creator.GameSdkManager;

public class TipMessageHandler implements BridgeHandler {
    @Override
    public Bundle handle(GameSdkManager manager, String name, Bundle args) {
        int type = args.getInt("type");
        String info = args.getString("info");
        boolean isOverthetop = args.getBoolean("delay");

        // type is an EnumType ordinal: 0 is the first declared constant, a missing key reads as 0,
        // and an index past the last constant throws ArrayIndexOutOfBoundsException.
        ChannelMessages.EventType eventType = ChannelMessages.EventType.values()[type];
        ChannelMessages.FireEvent event = new ChannelMessages.FireEvent();
        event.setType(eventType);
        event.setData(info);
        // Queued events stay in pendingEvents for other code to dispatch; this handler never sends
        // them.
        if (isOverthetop) {
            manager.pendingEvents.add(event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    manager.dispatchEvent(event);
                }
            });
        }
        return null;
    }
}
