/*
 * Sends a host call's Boolean outcome back as the reply to one channel message. On success the
 * value goes first in the list. On failure the reply is ChannelResults.wrapError's list.
 */
package com.selbeza.flutter_hsj.native_binding;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class QuitWorkspaceResult implements ChannelResults.ResultCallback<Boolean> {
    final ArrayList list;
    final BasicMessageChannel.Reply reply;

    QuitWorkspaceResult(final ArrayList list, final BasicMessageChannel.Reply reply) {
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
        // setUp hands over an empty list, so a result of false replies as [false].
        list.add(0, result);
        reply.reply(list);
    }
}
