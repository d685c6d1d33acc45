/*
 * Answers one channel message with a host call's outcome. On success the whole List of DraftInfo
 * is sent as a single element at index 0. On failure the reply is ChannelResults.wrapError's list.
 */
package com.selbeza.flutter_hsj.native_binding;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;
import java.util.List;

class GetAllDraftsResult implements ChannelResults.ResultCallback<List<ChannelResults.DraftInfo>> {
    final ArrayList list;
    final BasicMessageChannel.Reply reply;

    GetAllDraftsResult(final ArrayList list, final BasicMessageChannel.Reply reply) {
        this.list = list;
        this.reply = reply;
    }

    @Override
    public void error(final Throwable error) {
        final ArrayList<Object> wrapped = ChannelResults.wrapError(error);
        reply.reply(wrapped);
    }

    @Override
    public void success(final List<ChannelResults.DraftInfo> result) {
        // The draft list is nested rather than merged. From an empty list, two drafts reply as
        // [[d1, d2]].
        list.add(0, result);
        reply.reply(list);
    }
}
