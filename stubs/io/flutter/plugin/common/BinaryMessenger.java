// Stand-in for Flutter's engine (a host that is not rebuilt): the channel between Java handlers and the Dart side.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    /** Sends a message to the Dart side of a channel; the reply, if any, comes back through callback. */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    default void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    /** Sets the Java handler of messages that the Dart side sends on a channel; null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        /** A null reply means that nothing handled the message. */
        void reply(ByteBuffer reply);
    }
}
