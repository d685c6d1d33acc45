/*
 * Registers one message handler per HsjPainterApi method. Each handler decodes its positional
 * arguments, calls the api and answers through a reply adapter. channel builds every channel on
 * the shared codec and turns any RuntimeException thrown while decoding or calling into an error
 * reply. result adapts a ResultCallback for the methods that return a value. Registering again on
 * the same names replaces the handlers, which is how a null api detaches the old one.
 */
package com.selbeza.flutter_hsj.native_binding;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sets up an instance of HsjPainterApi to handle the messages Dart sends: one channel per method,
 * "dev.flutter.pigeon.flutter_hsj.HsjPainter.<method>", named as HsjServiceSetup names its own, its arguments a
 * positional list. A reply is the list [result] (VoidReplyA for a void method), or the error that
 * ChannelResults.wrapError makes, also for a wrong or missing argument. A null api clears the handlers.
 */
public final class HsjPainterSetup {
    /**
     * Each method name is appended to this, so PREFIX + "undo" is the channel Dart's undo call
     * uses; it must match Dart's names character for character.
     */
    static final String PREFIX = "dev.flutter.pigeon.flutter_hsj.HsjPainter.";

    private HsjPainterSetup() {
    }

    /**
     * Receives the decoded argument list, which is empty when Dart sent none, and the reply for
     * that single message.
     */
    private interface Handler {
        void handle(List<Object> args, BasicMessageChannel.Reply<Object> reply);
    }

    @SuppressWarnings("unchecked")
    public static void setUp(BinaryMessenger messenger, ChannelResults.HsjPainterApi api) {
        // Casts follow Dart's argument order: args[0] is the path and args[1] the borrow flag; a
        // Boolean cast passes a null through unboxed-free to the api.
        channel(messenger, "importImage", api, (args, reply) -> api.importImage((String) args.get(0), (Boolean) args.get(1), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "cancelImportImage", api, (args, reply) -> api.cancelImportImage(new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "submitImportImage", api, (args, reply) -> api.submitImportImage(new VoidReplyA(new ArrayList<>(), reply)));
        // Whole numbers are read as Number and widened, since the standard codec may decode a
        // small Dart int as Integer: 255 arrives as Integer 255 and becomes 255L. A null argument
        // makes longValue throw NullPointerException, which channel turns into an error reply.
        channel(messenger, "setCurrentColor", api, (args, reply) -> api.setCurrentColor(((Number) args.get(0)).longValue(), ((Number) args.get(1)).longValue(), ((Number) args.get(2)).longValue(), ((Number) args.get(3)).longValue(), new VoidReplyA(new ArrayList<>(), reply)));
        // For value-returning methods result(reply) is used, with its type parameter inferred from
        // the api method, here List<String>.
        channel(messenger, "exportFrameImages", api, (args, reply) -> api.exportFrameImages(result(reply)));
        channel(messenger, "exportCanvasImages", api, (args, reply) -> api.exportCanvasImages(result(reply)));
        channel(messenger, "clearCache", api, (args, reply) -> api.clearCache(new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "ignoreEvent", api, (args, reply) -> api.ignoreEvent(((Number) args.get(0)).longValue(), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "setAntiAliasing", api, (args, reply) -> api.setAntiAliasing((Boolean) args.get(0), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "getShakeFix", api, (args, reply) -> api.getShakeFix(result(reply)));
        // Doubles go through Number as well, so any numeric argument converts, for example Integer
        // 2 becomes 2.0.
        channel(messenger, "setShakeFix", api, (args, reply) -> api.setShakeFix(((Number) args.get(0)).doubleValue(), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "useColorPicker", api, (args, reply) -> api.useColorPicker(new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "setPaintPotTolerance", api, (args, reply) -> api.setPaintPotTolerance(((Number) args.get(0)).longValue(), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "setPaintPotAntiAlias", api, (args, reply) -> api.setPaintPotAntiAlias((Boolean) args.get(0), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "setPaintPotExpand", api, (args, reply) -> api.setPaintPotExpand(((Number) args.get(0)).longValue(), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "getPaintPot", api, (args, reply) -> api.getPaintPot(result(reply)));
        channel(messenger, "setSelectTolerance", api, (args, reply) -> api.setSelectTolerance(((Number) args.get(0)).longValue(), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "setSelectBrushThickness", api, (args, reply) -> api.setSelectBrushThickness(((Number) args.get(0)).longValue(), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "clearSelectArea", api, (args, reply) -> api.clearSelectArea(new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "flipSelection", api, (args, reply) -> api.flipSelection(((Number) args.get(0)).longValue(), new VoidReplyA(new ArrayList<>(), reply)));
        // Two arguments in order: ref as a String, then alpha converted through Number to a
        // double.
        channel(messenger, "addMask", api, (args, reply) -> api.addMask((String) args.get(0), ((Number) args.get(1)).doubleValue(), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "clearMask", api, (args, reply) -> api.clearMask(new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "exportFrameImagesList", api, (args, reply) -> api.exportFrameImagesList(result(reply)));
        channel(messenger, "exportSectionImages", api, (args, reply) -> api.exportSectionImages(result(reply)));
        channel(messenger, "setCanvasRotatable", api, (args, reply) -> api.setCanvasRotatable((Boolean) args.get(0), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "isCanvasRotatable", api, (args, reply) -> api.isCanvasRotatable(result(reply)));
        channel(messenger, "useLeafBrush", api, (args, reply) -> api.useLeafBrush(new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "setThickness", api, (args, reply) -> api.setThickness(((Number) args.get(0)).doubleValue(), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "setBrushOpacity", api, (args, reply) -> api.setBrushOpacity(((Number) args.get(0)).doubleValue(), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "redo", api, (args, reply) -> api.redo(new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "undo", api, (args, reply) -> api.undo(new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "canRedo", api, (args, reply) -> api.canRedo(result(reply)));
        channel(messenger, "canUndo", api, (args, reply) -> api.canUndo(result(reply)));
        channel(messenger, "submitSelection", api, (args, reply) -> api.submitSelection(new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "useSelectArea", api, (args, reply) -> api.useSelectArea(((Number) args.get(0)).longValue(), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "pasteSelection", api, (args, reply) -> api.pasteSelection(new VoidReplyA(new ArrayList<>(), reply)));
        // The index is passed on as a Long unchecked, so a value outside the enum's range reaches
        // the api as is.
        channel(messenger, "setBrushType", api, (args, reply) -> api.setBrushType(((Number) args.get(0)).longValue(), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "setEraserType", api, (args, reply) -> api.setEraserType(((Number) args.get(0)).longValue(), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "setTool", api, (args, reply) -> api.setTool(((Number) args.get(0)).longValue(), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "setBackgroundColorEnabled", api, (args, reply) -> api.setBackgroundColorEnabled((Boolean) args.get(0), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "isBgVisible", api, (args, reply) -> api.isBgVisible(result(reply)));
        channel(messenger, "setOnionSkin", api, (args, reply) -> api.setOnionSkin(((Number) args.get(0)).longValue(), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "getOnionCount", api, (args, reply) -> api.getOnionCount(result(reply)));
        channel(messenger, "setLayerLockAlpha", api, (args, reply) -> api.setLayerLockAlpha((String) args.get(0), (Boolean) args.get(1), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "isLayerAlphaLocked", api, (args, reply) -> api.isLayerAlphaLocked((String) args.get(0), result(reply)));
        // Three arguments in order: layerId, alpha converted to a double, then inter as a Boolean;
        // swapping them on either side breaks the casts.
        channel(messenger, "setLayerAlpha", api, (args, reply) -> api.setLayerAlpha((String) args.get(0), ((Number) args.get(1)).doubleValue(), (Boolean) args.get(2), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "getLayerAlpha", api, (args, reply) -> api.getLayerAlpha((String) args.get(0), result(reply)));
        channel(messenger, "setLayerVisible", api, (args, reply) -> api.setLayerVisible((String) args.get(0), (Boolean) args.get(1), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "activateLayer", api, (args, reply) -> api.activateLayer((String) args.get(0), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "mergeLayerDown2", api, (args, reply) -> api.mergeLayerDown2((String) args.get(0), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "moveLayer2", api, (args, reply) -> api.moveLayer2((String) args.get(0), ((Number) args.get(1)).longValue(), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "copyLayer2", api, (args, reply) -> api.copyLayer2((String) args.get(0), result(reply)));
        channel(messenger, "renameLayer", api, (args, reply) -> api.renameLayer((String) args.get(0), (String) args.get(1), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "removeLayer2", api, (args, reply) -> api.removeLayer2((String) args.get(0), result(reply)));
        channel(messenger, "addLayer2", api, (args, reply) -> api.addLayer2((String) args.get(0), result(reply)));
        channel(messenger, "listLayers", api, (args, reply) -> api.listLayers(result(reply)));
        channel(messenger, "listSections", api, (args, reply) -> api.listSections(result(reply)));
        channel(messenger, "activateSection", api, (args, reply) -> api.activateSection((String) args.get(0), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "moveFrame2", api, (args, reply) -> api.moveFrame2((String) args.get(0), ((Number) args.get(1)).longValue(), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "copyFrame2", api, (args, reply) -> api.copyFrame2((String) args.get(0), result(reply)));
        channel(messenger, "removeFrame2", api, (args, reply) -> api.removeFrame2((String) args.get(0), result(reply)));
        channel(messenger, "addFrame2", api, (args, reply) -> api.addFrame2(result(reply)));
        channel(messenger, "listFrames", api, (args, reply) -> api.listFrames(result(reply)));
        channel(messenger, "activateFrame", api, (args, reply) -> api.activateFrame((String) args.get(0), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "saveFrameThumb", api, (args, reply) -> api.saveFrameThumb((String) args.get(0), new VoidReplyA(new ArrayList<>(), reply)));
        channel(messenger, "isAntiAliasing", api, (args, reply) -> api.isAntiAliasing(result(reply)));
        channel(messenger, "setAssistLineVisible", api, (args, reply) -> api.setAssistLineVisible((Boolean) args.get(0), new VoidReplyA(new ArrayList<>(), reply)));
        // The String id goes in first and the Boolean answer comes back wrapped as a one-entry
        // list.
        channel(messenger, "discardChanges", api, (args, reply) -> api.discardChanges((String) args.get(0), result(reply)));
        channel(messenger, "needsSave", api, (args, reply) -> api.needsSave(result(reply)));
        channel(messenger, "saveCanvas", api, (args, reply) -> api.saveCanvas(result(reply)));
        channel(messenger, "playPreview", api, (args, reply) -> api.playPreview(((Number) args.get(0)).longValue(), new VoidReplyA(new ArrayList<>(), reply)));
        // Last registration; every method declared in HsjPainterApi needs a line here, or Dart
        // calls to it go unhandled.
        channel(messenger, "stopPreview", api, (args, reply) -> api.stopPreview(new VoidReplyA(new ArrayList<>(), reply)));
    }

    @SuppressWarnings("unchecked")
    private static void channel(BinaryMessenger messenger, String method, Object api, Handler handler) {
        BasicMessageChannel<Object> channel =
                new BasicMessageChannel<>(messenger, PREFIX + method, ChannelResults.HsjMessageCodec.INSTANCE);
        // With a null api the lambdas are never installed, so none of them can run and dereference
        // the null api.
        if (api == null) {
            channel.setMessageHandler(null);
            return;
        }
        channel.setMessageHandler((message, reply) -> {
            try {
                // A null message becomes an empty list, so zero-argument methods still run; a
                // method that needs arguments then fails on args.get(0) with
                // IndexOutOfBoundsException and answers with an error.
                handler.handle(message == null ? Collections.emptyList() : (List<Object>) message, reply);
            } catch (RuntimeException e) {
                reply.reply(ChannelResults.wrapError(e));
            }
        });
    }

    /**
     * Adapts one channel reply into a ResultCallback for a single answer.
     */
    private static <T> ChannelResults.ResultCallback<T> result(BasicMessageChannel.Reply<Object> reply) {
        return new ChannelResults.ResultCallback<T>() {
            @Override
            public void success(T value) {
                // A success becomes a one-entry list: true gives [true] and null gives [null], so
                // even a null result stays distinct from a three-entry error list.
                ArrayList<Object> wrapped = new ArrayList<>();
                wrapped.add(value);
                reply.reply(wrapped);
            }

            @Override
            public void error(Throwable error) {
                // An error becomes wrapError's three-entry list, the shape that the size test in
                // PaintApi.send also treats as failure.
                reply.reply(ChannelResults.wrapError(error));
            }
        };
    }
}
