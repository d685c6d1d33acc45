/*
 * Answers one channel message with a host call's Boolean outcome. On success the value is put
 * first in the list and the list is sent. On failure ChannelResults.wrapError's list is sent.
 */
package com.selbeza.flutter_hsj.native_binding;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class SetWorkspaceResult implements ChannelResults.ResultCallback<Boolean> {
    final ArrayList list;
    final BasicMessageChannel.Reply reply;

    SetWorkspaceResult(final ArrayList list, final BasicMessageChannel.Reply reply) {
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
        // Calling both success and error would answer one message twice.
        list.add(0, result);
        reply.reply(list);
    }
}
