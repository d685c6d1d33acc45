/*
 * Registers one BasicMessageChannel per CrossBackHostApi method on the messenger, each using
 * ChannelMessages.HostApiCodec. setUp pairs each method name with a lambda that unpacks the
 * positional arguments and calls the api. channel installs the handler that passes that lambda the
 * decoded list and turns a RuntimeException into an error reply. Synchronous methods reply at once
 * through success. Asynchronous ones get a Result from result, which replies whenever the api
 * finishes. Calling setUp again replaces the handlers registered under the same channel names.
 */
package com.selbeza.creator;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Sets up an instance of CrossBackHostApi to handle the messages Dart sends: one channel per method,
 * "dev.flutter.pigeon.cysj_app.CrossBackHostApi.<method>", its arguments a positional list. A reply is the list
 * [result], or the error wrapped by ChannelMessages.wrapError. A null api clears the handlers.
 */
public final class CrossApiSetup {
    /**
     * Each channel name is this prefix plus the method name, for example PREFIX + "getToken"; the
     * Dart side must use exactly the same string.
     */
    static final String PREFIX = "dev.flutter.pigeon.cysj_app.CrossBackHostApi.";

    private CrossApiSetup() {
    }

    /**
     * Receives the decoded argument list and must reply, either directly or through the Result it
     * passes to the api.
     */
    private interface Handler {
        void handle(List<Object> args, BasicMessageChannel.Reply<Object> reply);
    }

    @SuppressWarnings("unchecked")
    public static void setUp(BinaryMessenger messenger, ChannelMessages.CrossBackHostApi api) {
        // Asynchronous form: the api gets a Result, and the reply goes out when the api calls
        // success or error, which may happen later.
        channel(messenger, "loadPreferences", api, (args, reply) -> api.loadPreferences((String) args.get(0), result(reply)));
        // Synchronous form: the return value is wrapped at once, so a result of "Foo" is sent as
        // ["Foo"].
        channel(messenger, "getAppName", api, (args, reply) -> reply.reply(success(api.getAppName((String) args.get(0)))));
        channel(messenger, "getAppPath", api, (args, reply) -> reply.reply(success(api.getAppPath((String) args.get(0)))));
        channel(messenger, "share", api, (args, reply) -> api.share((ChannelMessages.ShareParams) args.get(0), result(reply)));
        channel(messenger, "fetchLabel", api, (args, reply) -> api.fetchLabel((String) args.get(0), result(reply)));
        channel(messenger, "fetchLabelFor", api, (args, reply) -> api.fetchLabelFor((String) args.get(0), (String) args.get(1), result(reply)));
        channel(messenger, "setEnabled", api, (args, reply) -> api.setEnabled((Boolean) args.get(0), result(reply)));
        channel(messenger, "fetchLabelByKey", api, (args, reply) -> api.fetchLabelByKey((String) args.get(0), result(reply)));
        // Void methods still reply, with [null], so the call on the Dart side completes.
        channel(messenger, "log", api, (args, reply) -> {
            api.log((String) args.get(0));
            reply.reply(success(null));
        });
        channel(messenger, "reportEvent", api, (args, reply) -> {
            api.reportEvent((String) args.get(0), (Map<String, Object>) args.get(1));
            reply.reply(success(null));
        });
        channel(messenger, "getCurrentLabel", api, (args, reply) -> api.getCurrentLabel(result(reply)));
        // Flutter's standard codec decodes Dart integers as Integer when they fit in 32 bits and
        // as Long otherwise. Number.longValue accepts both, where a cast to Long would throw for
        // small values.
        channel(messenger, "fetchLabelAt", api, (args, reply) -> api.fetchLabelAt((String) args.get(0), ((Number) args.get(1)).longValue(), result(reply)));
        channel(messenger, "getToken", api, (args, reply) -> api.getToken(result(reply)));
        channel(messenger, "getVersion", api, (args, reply) -> reply.reply(success(api.getVersion())));
        channel(messenger, "reset", api, (args, reply) -> {
            api.reset();
            reply.reply(success(null));
        });
        channel(messenger, "isReady", api, (args, reply) -> api.isReady(result(reply)));
        channel(messenger, "fetchLabelBetween", api, (args, reply) -> api.fetchLabelBetween((String) args.get(0), (String) args.get(1), result(reply)));
        channel(messenger, "fetchRange", api, (args, reply) -> api.fetchRange(result(reply)));
        channel(messenger, "clearCache", api, (args, reply) -> {
            api.clearCache();
            reply.reply(success(null));
        });
        channel(messenger, "sendMessage", api, (args, reply) -> api.sendMessage((ChannelMessages.ShareMessage) args.get(0), result(reply)));
        channel(messenger, "getLabelList", api, (args, reply) -> api.getLabelList(result(reply)));
        channel(messenger, "hashValue", api, (args, reply) -> reply.reply(success(api.hashValue((String) args.get(0)))));
        channel(messenger, "updateRecord", api, (args, reply) -> {
            // Same Number conversion. A null argument here throws NullPointerException, and
            // channel sends that back as an error reply.
            api.updateRecord(((Number) args.get(0)).longValue(), (Boolean) args.get(1), (String) args.get(2));
            reply.reply(success(null));
        });
        channel(messenger, "applyFlags", api, (args, reply) -> {
            api.applyFlags((ChannelMessages.FeatureFlags) args.get(0));
            reply.reply(success(null));
        });
        channel(messenger, "fetchLabelByName", api, (args, reply) -> api.fetchLabelByName((String) args.get(0), result(reply)));
        channel(messenger, "setTracking", api, (args, reply) -> {
            api.setTracking((Boolean) args.get(0));
            reply.reply(success(null));
        });
        channel(messenger, "loadDefaultLabel", api, (args, reply) -> api.loadDefaultLabel(result(reply)));
        channel(messenger, "setPair", api, (args, reply) -> {
            api.setPair((String) args.get(0), (String) args.get(1));
            reply.reply(success(null));
        });
        channel(messenger, "putString", api, (args, reply) -> {
            api.putString((String) args.get(0), (String) args.get(1));
            reply.reply(success(null));
        });
        channel(messenger, "loadLabel", api, (args, reply) -> api.loadLabel(result(reply)));
        channel(messenger, "getLatestLabel", api, (args, reply) -> api.getLatestLabel(result(reply)));
        channel(messenger, "fetchLabelById", api, (args, reply) -> api.fetchLabelById((String) args.get(0), result(reply)));
        channel(messenger, "getDeviceId", api, (args, reply) -> api.getDeviceId(result(reply)));
        // The third argument is converted through Number, so an int-sized value from Dart is
        // accepted.
        channel(messenger, "scheduleNotification", api, (args, reply) -> api.scheduleNotification((String) args.get(0), (String) args.get(1), ((Number) args.get(2)).longValue(), result(reply)));
        channel(messenger, "recordCrash", api, (args, reply) -> api.recordCrash((String) args.get(0), (String) args.get(1), ((Number) args.get(2)).longValue(), (String) args.get(3), (String) args.get(4), result(reply)));
        channel(messenger, "checkPermission", api, (args, reply) -> api.checkPermission((String) args.get(0), result(reply)));
        channel(messenger, "loadStatus", api, (args, reply) -> api.loadStatus(result(reply)));
        // Unchecked cast: map entries of the wrong type only fail where the api reads them.
        channel(messenger, "uploadMetadata", api, (args, reply) -> api.uploadMetadata((Map<String, Object>) args.get(0), result(reply)));
        channel(messenger, "setPreference", api, (args, reply) -> {
            api.setPreference((String) args.get(0), (String) args.get(1));
            reply.reply(success(null));
        });
        channel(messenger, "refreshLabel", api, (args, reply) -> api.refreshLabel(result(reply)));
        channel(messenger, "deleteKey", api, (args, reply) -> {
            api.deleteKey((String) args.get(0));
            reply.reply(success(null));
        });
        channel(messenger, "setMetadata", api, (args, reply) -> {
            api.setMetadata((Map<String, Object>) args.get(0));
            reply.reply(success(null));
        });
        channel(messenger, "queryLabel", api, (args, reply) -> api.queryLabel((String) args.get(0), (String) args.get(1), result(reply)));
        channel(messenger, "isSupported", api, (args, reply) -> api.isSupported(result(reply)));
        channel(messenger, "isPermitted", api, (args, reply) -> api.isPermitted((String) args.get(0), result(reply)));
        channel(messenger, "removeKey", api, (args, reply) -> {
            api.removeKey((String) args.get(0));
            reply.reply(success(null));
        });
        channel(messenger, "readString", api, (args, reply) -> reply.reply(success(api.readString((String) args.get(0)))));
        channel(messenger, "queryRange", api, (args, reply) -> api.queryRange((String) args.get(0), (String) args.get(1), result(reply)));
        channel(messenger, "sendPayload", api, (args, reply) -> {
            api.sendPayload((ChannelMessages.Payload) args.get(0));
            reply.reply(success(null));
        });
        channel(messenger, "fetchLabelAtTime", api, (args, reply) -> api.fetchLabelAtTime((String) args.get(0), ((Number) args.get(1)).longValue(), result(reply)));
        channel(messenger, "shareRequest", api, (args, reply) -> api.shareRequest((ChannelMessages.ShareRequest) args.get(0), result(reply)));
        channel(messenger, "saveString", api, (args, reply) -> {
            api.saveString((String) args.get(0), (String) args.get(1));
            reply.reply(success(null));
        });
        channel(messenger, "fetchLabelFromTime", api, (args, reply) -> api.fetchLabelFromTime((String) args.get(0), ((Number) args.get(1)).longValue(), result(reply)));
        channel(messenger, "clearAll", api, (args, reply) -> {
            api.clearAll();
            reply.reply(success(null));
        });
        channel(messenger, "isLoggedIn", api, (args, reply) -> api.isLoggedIn(result(reply)));
        channel(messenger, "queryLabelWith", api, (args, reply) -> api.queryLabelWith((String) args.get(0), (String) args.get(1), (String) args.get(2), result(reply)));
        // The game id goes through Number.longValue too, so both small and large Dart integers
        // work.
        channel(messenger, "getGameInfo", api, (args, reply) -> api.getGameInfo(((Number) args.get(0)).longValue(), result(reply)));
    }

    @SuppressWarnings("unchecked")
    private static void channel(BinaryMessenger messenger, String method, Object api, Handler handler) {
        // A new channel object is made per method and not kept; the handler stays registered on
        // the messenger under its name.
        BasicMessageChannel<Object> channel =
                new BasicMessageChannel<>(messenger, PREFIX + method, ChannelMessages.HostApiCodec.INSTANCE);
        // A null api removes the handler for this name instead of installing one.
        if (api == null) {
            channel.setMessageHandler(null);
            return;
        }
        channel.setMessageHandler((message, reply) -> {
            try {
                // A null message becomes an empty list; a method that reads args.get(0) then
                // throws IndexOutOfBoundsException, which is sent back as an error.
                handler.handle(message == null ? Collections.emptyList() : (List<Object>) message, reply);
            } catch (RuntimeException e) {
                reply.reply(ChannelMessages.wrapError(e));
            }
        });
    }

    /**
     * Success replies are always a one-element list holding the value, including null.
     */
    private static ArrayList<Object> success(Object value) {
        ArrayList<Object> wrapped = new ArrayList<>();
        wrapped.add(value);
        return wrapped;
    }

    /**
     * Adapts the api's callbacks to the channel's reply: success wraps the value in a list, and
     * error sends the wrapped Throwable.
     */
    private static <T> ChannelMessages.Result<T> result(BasicMessageChannel.Reply<Object> reply) {
        return new ChannelMessages.Result<T>() {
            @Override
            public void success(T value) {
                reply.reply(CrossApiSetup.success(value));
            }

            @Override
            public void error(Throwable error) {
                reply.reply(ChannelMessages.wrapError(error));
            }
        };
    }
}
