/*
 * Answers one channel message with a host call's String outcome. On success the value is put first
 * in the list and the list is sent. On failure the reply is ChannelResults.wrapError's list.
 */
package com.selbeza.flutter_hsj.native_binding;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class GetWorkspacePathResult implements ChannelResults.ResultCallback<String> {
    final ArrayList list;
    final BasicMessageChannel.Reply reply;

    GetWorkspacePathResult(final ArrayList list, final BasicMessageChannel.Reply reply) {
        this.list = list;
        this.reply = reply;
    }

    @Override
    public void error(final Throwable error) {
        final ArrayList<Object> wrapped = ChannelResults.wrapError(error);
        reply.reply(wrapped);
    }

    @Override
    public void success(final String result) {
        // Calling both success and error would answer one message twice.
        list.add(0, result);
        reply.reply(list);
    }
}
