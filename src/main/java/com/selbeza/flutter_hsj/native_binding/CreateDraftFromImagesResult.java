/*
 * Sends the outcome of a host call back as the reply to one channel message. On success it replies
 * with the list, with the DraftInfo at index 0. On failure it replies with the list built by
 * ChannelResults.wrapError.
 */
package com.selbeza.flutter_hsj.native_binding;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class CreateDraftFromImagesResult implements ChannelResults.ResultCallback<ChannelResults.DraftInfo> {
    final ArrayList list;
    final BasicMessageChannel.Reply reply;

    CreateDraftFromImagesResult(final ArrayList list, final BasicMessageChannel.Reply reply) {
        this.list = list;
        this.reply = reply;
    }

    @Override
    public void error(final Throwable error) {
        final ArrayList<Object> wrapped = ChannelResults.wrapError(error);
        reply.reply(wrapped);
    }

    @Override
    public void success(final ChannelResults.DraftInfo result) {
        // setUp hands this callback an empty list, so the reply is the one-element list
        // [draftInfo].
        list.add(0, result);
        reply.reply(list);
    }
}
