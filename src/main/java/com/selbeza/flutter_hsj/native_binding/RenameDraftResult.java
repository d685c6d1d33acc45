/*
 * Sends a host call's Boolean outcome back as the reply to one channel message. On success the
 * value goes at index 0. On failure the reply is ChannelResults.wrapError's list.
 */
package com.selbeza.flutter_hsj.native_binding;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class RenameDraftResult implements ChannelResults.ResultCallback<Boolean> {
    final ArrayList list;
    final BasicMessageChannel.Reply reply;

    RenameDraftResult(final ArrayList list, final BasicMessageChannel.Reply reply) {
        this.list = list;
        this.reply = reply;
    }

    @Override
    public void error(final Throwable error) {
        final ArrayList<Object> wrapped = ChannelResults.wrapError(error);
        reply.reply(wrapped);
    }

    @Override
    public void success(final Boolean result) {
        // From the empty list setUp provides, a result of true replies as [true].
        list.add(0, result);
        reply.reply(list);
    }
}
