/*
 * Installs one BasicMessageChannel handler for each of twelve HsjService operations on a
 * BinaryMessenger. Each channel name is a fixed prefix plus an optional suffix, and all channels
 * share one codec. Each handler reads the positional argument list, widens numbers to Long and
 * builds an empty list. It wraps that list and the reply in the matching *Result callback and
 * passes the callback to a HostApi method. The reply is sent only when that callback fires, so the
 * host may answer later. A null api removes each handler instead.
 */
package com.selbeza.flutter_hsj.native_binding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no state of its own; the handlers it installs hold the api and the channel reply objects.
 */
public final class HsjServiceSetup {
    /** The codec used by HsjService. */
    @NonNull
    public static MessageCodec<Object> getCodec() {
        // Every channel below is built with this one codec, so arguments are decoded and replies
        // encoded in the same format on all of them.
        return ChannelResults.HsjMessageCodec.INSTANCE;
    }

    /**
     * Sets up an instance of `HsjService` to handle messages from the `binary_messenger`.
     */
    public static void setUp(@NonNull final BinaryMessenger binaryMessenger, @Nullable final ChannelResults.HostApi api) {
        // An empty suffix leaves every channel name unchanged.
        setUp(binaryMessenger, "", api);
    }

    public static void setUp(@NonNull final BinaryMessenger binaryMessenger, @NonNull final String messageChannelSuffix, @Nullable final ChannelResults.HostApi api) {
        // A non-empty suffix is joined with a dot: "second" turns ...HsjService.setWorkspace into
        // ...HsjService.setWorkspace.second. Distinct suffixes therefore give distinct channel
        // names on one messenger.
        final String separatedMessageChannelSuffix = messageChannelSuffix.isEmpty() ? "" : "." + messageChannelSuffix;
        {
            // The channel object is local to this block; setting its handler is what keeps the
            // operation reachable after setUp returns.
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.flutter_hsj.HsjService.setWorkspace" + separatedMessageChannelSuffix, getCodec());
            // A null api clears the handler under this name rather than leaving an earlier one in
            // place.
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    // A fresh list is made for each message, so concurrent calls never share reply
                    // state; the callback later puts the result at index 0.
                    ArrayList<Object> wrapped = new ArrayList<Object>();
                    // Arguments arrive as a positional list: index 0 is the path and index 1 the
                    // id. The sender must use the same order.
                    ArrayList<Object> args = (ArrayList<Object>) message;
                    String path = (String) args.get(0);
                    // The value is read as Number and widened with longValue because the codec may
                    // deliver a whole number as Integer or Long; a null id stays null.
                    Number id = (Number) args.get(1);
                    SetWorkspaceResult resultCallback = new SetWorkspaceResult(wrapped, reply);
                    // The setWorkspace channel is served by api.initHsj. This handler can return
                    // before the callback fires, and the reply goes out only when it does.
                    api.initHsj(path, id == null ? null : id.longValue(), resultCallback);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.flutter_hsj.HsjService.quitWorkspace" + separatedMessageChannelSuffix, getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    ArrayList<Object> wrapped = new ArrayList<Object>();
                    // quitWorkspace ignores the message and maps to api.clearDrafts; a successful
                    // Boolean comes back as [result].
                    QuitWorkspaceResult resultCallback = new QuitWorkspaceResult(wrapped, reply);
                    api.clearDrafts(resultCallback);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.flutter_hsj.HsjService.createDraft" + separatedMessageChannelSuffix, getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    ArrayList<Object> wrapped = new ArrayList<Object>();
                    ArrayList<Object> args = (ArrayList<Object>) message;
                    Number width = (Number) args.get(0);
                    Number height = (Number) args.get(1);
                    Number frameRate = (Number) args.get(2);
                    Number durationInFrames = (Number) args.get(3);
                    CreateDraftResult resultCallback = new CreateDraftResult(wrapped, reply);
                    // Each of the four values is converted on its own, so any of them may reach
                    // createDraft as null. For example, [1920, 1080, null, 300] passes frameRate
                    // as null.
                    api.createDraft(width == null ? null : width.longValue(), height == null ? null : height.longValue(), frameRate == null ? null : frameRate.longValue(), durationInFrames == null ? null : durationInFrames.longValue(), resultCallback);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.flutter_hsj.HsjService.createDraftFromImages" + separatedMessageChannelSuffix, getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    ArrayList<Object> wrapped = new ArrayList<Object>();
                    ArrayList<Object> args = (ArrayList<Object>) message;
                    Number fps = (Number) args.get(0);
                    // The cast checks no elements, so a non-String entry fails only where the api
                    // reads it.
                    List<String> imagePaths = (List<String>) args.get(1);
                    // isVideo is passed as a Boolean object and may be null.
                    Boolean isVideo = (Boolean) args.get(2);
                    CreateDraftFromImagesResult resultCallback = new CreateDraftFromImagesResult(wrapped, reply);
                    api.createImageDraft(fps == null ? null : fps.longValue(), imagePaths, isVideo, resultCallback);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.flutter_hsj.HsjService.deleteDraft" + separatedMessageChannelSuffix, getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    ArrayList<Object> wrapped = new ArrayList<Object>();
                    ArrayList<Object> args = (ArrayList<Object>) message;
                    String draftId = (String) args.get(0);
                    DeleteDraftResult resultCallback = new DeleteDraftResult(wrapped, reply);
                    // deleteDraft takes only the draft id from index 0 and replies with a Boolean.
                    api.deleteDraft(draftId, resultCallback);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.flutter_hsj.HsjService.renameDraft" + separatedMessageChannelSuffix, getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    ArrayList<Object> wrapped = new ArrayList<Object>();
                    ArrayList<Object> args = (ArrayList<Object>) message;
                    String draftId = (String) args.get(0);
                    String newName = (String) args.get(1);
                    RenameDraftResult resultCallback = new RenameDraftResult(wrapped, reply);
                    // renameDraft is served by api.setDraftName, which receives the id and the new
                    // name in that order.
                    api.setDraftName(draftId, newName, resultCallback);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.flutter_hsj.HsjService.refreshDraft" + separatedMessageChannelSuffix, getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    ArrayList<Object> wrapped = new ArrayList<Object>();
                    ArrayList<Object> args = (ArrayList<Object>) message;
                    String draftId = (String) args.get(0);
                    RefreshDraftResult resultCallback = new RefreshDraftResult(wrapped, reply);
                    // refreshDraft is served by api.getDraft and replies with the DraftInfo that
                    // call produces.
                    api.getDraft(draftId, resultCallback);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.flutter_hsj.HsjService.getAllDrafts" + separatedMessageChannelSuffix, getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    ArrayList<Object> wrapped = new ArrayList<Object>();
                    GetAllDraftsResult resultCallback = new GetAllDraftsResult(wrapped, reply);
                    // No arguments are read; the whole draft list comes back as the single reply
                    // element.
                    api.getAllDrafts(resultCallback);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.flutter_hsj.HsjService.getLogPath" + separatedMessageChannelSuffix, getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    ArrayList<Object> wrapped = new ArrayList<Object>();
                    GetLogPathResult resultCallback = new GetLogPathResult(wrapped, reply);
                    // getLogPath reads no arguments and replies with a String.
                    api.getLogPath(resultCallback);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.flutter_hsj.HsjService.getWorkspacePath" + separatedMessageChannelSuffix, getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    ArrayList<Object> wrapped = new ArrayList<Object>();
                    ArrayList<Object> args = (ArrayList<Object>) message;
                    String path = (String) args.get(0);
                    Number id = (Number) args.get(1);
                    GetWorkspacePathResult resultCallback = new GetWorkspacePathResult(wrapped, reply);
                    // getWorkspacePath decodes the same path and id pair as setWorkspace but calls
                    // api.getFolderPath and replies with a String.
                    api.getFolderPath(path, id == null ? null : id.longValue(), resultCallback);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.flutter_hsj.HsjService.getTotalDraftSize" + separatedMessageChannelSuffix, getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    ArrayList<Object> wrapped = new ArrayList<Object>();
                    GetTotalDraftSizeResult resultCallback = new GetTotalDraftSizeResult(wrapped, reply);
                    // getTotalDraftSize maps to api.getDraftsSize and replies with a Long.
                    api.getDraftsSize(resultCallback);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            final BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.flutter_hsj.HsjService.getDraftFolderPath" + separatedMessageChannelSuffix, getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    ArrayList<Object> wrapped = new ArrayList<Object>();
                    ArrayList<Object> args = (ArrayList<Object>) message;
                    String draftId = (String) args.get(0);
                    GetDraftFolderPathResult resultCallback = new GetDraftFolderPathResult(wrapped, reply);
                    // getDraftFolderPath passes the draft id from index 0 and replies with a
                    // String path.
                    api.getDraftFolderPath(draftId, resultCallback);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
    }
}
