/*
 * Both senders go through send, which copies the data, adds the event and sub names under
 * LocalDispatcher's keys and starts the BinderPool service with them as intent extras. Only the
 * event name tells receivers which process it is for.
 */
package messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.leo.messenger.BinderPool;
import cn.leo.messenger.LocalDispatcher;

/**
 * Sends an event between the main process and the game process: BinderPool, a service of the main process, hands
 * it to the main process's receivers and to every process that registered with it. Events named "P...Main" are
 * for the main process, "P...Game" for the game.
 */
public final class EventReporter {
    private EventReporter() {
    }

    public static void sendToMain(Context context, String event, String sub, Bundle data) {
        send(context, event, sub, data);
    }

    public static void sendToGame(Context context, String event, String sub, Bundle data) {
        send(context, event, sub, data);
    }

    private static void send(Context context, String event, String sub, Bundle data) {
        // The copy keeps the caller's bundle free of the two added keys, and null data becomes an
        // empty bundle; the keys are put after copying, so they replace any keys of the same name
        // in data.
        Bundle extras = data == null ? new Bundle() : new Bundle(data);
        extras.putString(LocalDispatcher.KEY_EVENT, event);
        extras.putString(LocalDispatcher.KEY_SUB, sub);
        context.startService(new Intent(context, BinderPool.class).putExtras(extras));
    }
}
