// Stand-in for Flutter's engine (a host that is not rebuilt): the messenger between the Java handlers and the Dart
// side. The Dart side is whatever calls sendFromDart and setDartHandler (a test, or the README's example), since
// the program's Dart code is not in this repository. Messages are delivered at once on the calling thread. An
// exception thrown by a Java handler is logged and the Dart-side caller gets an empty reply, as in Flutter.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.flutter.plugin.common.BinaryMessenger;

public final class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> javaHandlers = new ConcurrentHashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        deliver(dartHandlers.get(channel), message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            javaHandlers.remove(channel);
        } else {
            javaHandlers.put(channel, handler);
        }
    }

    /** The Dart side sends a message to the Java handler of a channel. */
    public void sendFromDart(String channel, ByteBuffer message, BinaryReply callback) {
        try {
            deliver(javaHandlers.get(channel), message, callback);
        } catch (Exception e) {
            Log.e("DartMessenger", "Uncaught exception in binary message listener", e);
            if (callback != null) {
                callback.reply(null);
            }
        }
    }

    /** The Dart side listens to what Java sends on a channel. */
    public void setDartHandler(String channel, BinaryMessageHandler handler) {
        dartHandlers.put(channel, handler);
    }

    /** The channels that have a Java handler. */
    public java.util.Set<String> getChannels() {
        return new java.util.TreeSet<>(javaHandlers.keySet());
    }

    private static void deliver(BinaryMessageHandler handler, ByteBuffer message, BinaryReply callback) {
        BinaryReply reply = callback != null ? callback : ignored -> { };
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }
}
