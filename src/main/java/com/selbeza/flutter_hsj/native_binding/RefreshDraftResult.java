/*
 * Answers one channel message with a host call's outcome. On success the DraftInfo is put first in
 * the list and the list is sent. On failure ChannelResults.wrapError's list is sent.
 */
package com.selbeza.flutter_hsj.native_binding;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class RefreshDraftResult implements ChannelResults.ResultCallback<ChannelResults.DraftInfo> {
    final ArrayList list;
    final BasicMessageChannel.Reply reply;

    RefreshDraftResult(final ArrayList list, final BasicMessageChannel.Reply reply) {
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
        // Inserting at index 0 puts the draft first even if the list already held entries; from
        // empty the reply is [draftInfo].
        list.add(0, result);
        reply.reply(list);
    }
}
