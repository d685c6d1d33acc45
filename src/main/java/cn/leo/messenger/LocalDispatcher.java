/*
 * Routes bundles to receivers kept in a static concurrent map, one receiver per event name.
 * register replaces any earlier receiver for that name, and unregister removes by value, so a
 * stale caller cannot drop a newer receiver.
 */
package cn.leo.messenger;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands the events that BinderPool relays to this process's receivers, by the event name the bundle carries under
 * KEY_EVENT (its sub-name under KEY_SUB).
 */
public final class LocalDispatcher {
    public static final String KEY_EVENT = "event";
    public static final String KEY_SUB = "sub";

    private static final Map<String, Receiver> RECEIVERS = new ConcurrentHashMap<>();

    private LocalDispatcher() {
    }

    public interface Receiver {
        void onReceive(String sub, Bundle data);
    }

    public static void register(String event, Receiver receiver) {
        RECEIVERS.put(event, receiver);
    }

    /** Removes the receiver of an event, unless another has been registered for it since. */
    public static void unregister(String event, Receiver receiver) {
        RECEIVERS.remove(event, receiver);
    }

    public static void dispatch(Bundle data) {
        // A null bundle, or an event with no receiver, is dropped without error.
        Receiver receiver = data == null ? null : RECEIVERS.get(data.getString(KEY_EVENT, ""));
        if (receiver != null) {
            receiver.onReceive(data.getString(KEY_SUB, ""), data);
        }
    }
}
