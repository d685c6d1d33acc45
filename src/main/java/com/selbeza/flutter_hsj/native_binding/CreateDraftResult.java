/*
 * Answers one channel message with the outcome of a host call. On success the DraftInfo is put
 * first in the list and the list is sent as the reply. On failure the reply is
 * ChannelResults.wrapError's list.
 */
package com.selbeza.flutter_hsj.native_binding;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class CreateDraftResult implements ChannelResults.ResultCallback<ChannelResults.DraftInfo> {
    final ArrayList list;
    final BasicMessageChannel.Reply reply;

    CreateDraftResult(final ArrayList list, final BasicMessageChannel.Reply reply) {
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
        // Calling both success and error would send two replies to the same message.
        list.add(0, result);
        reply.reply(list);
    }
}
