/*
 * Sends a host call's String outcome back as the reply to one channel message. On success the
 * value goes at index 0. On failure the reply is ChannelResults.wrapError's list.
 */
package com.selbeza.flutter_hsj.native_binding;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class GetDraftFolderPathResult implements ChannelResults.ResultCallback<String> {
    final ArrayList list;
    final BasicMessageChannel.Reply reply;

    GetDraftFolderPathResult(final ArrayList list, final BasicMessageChannel.Reply reply) {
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
        // A null path is still inserted, so the reply becomes [null] instead of an empty list.
        list.add(0, result);
        reply.reply(list);
    }
}
