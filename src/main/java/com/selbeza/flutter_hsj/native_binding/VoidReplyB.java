/*
 * Answers one channel message for a call with no result value. On success null goes at index 0 and
 * the list is sent. On failure ChannelResults.wrapError's list is sent.
 */
package com.selbeza.flutter_hsj.native_binding;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class VoidReplyB implements ChannelResults.VoidCallback {
    final ArrayList list;
    final BasicMessageChannel.Reply reply;

    VoidReplyB(final ArrayList list, final BasicMessageChannel.Reply reply) {
        this.list = list;
        this.reply = reply;
    }

    @Override
    public void error(final Throwable error) {
        final ArrayList<Object> wrapped = ChannelResults.wrapError(error);
        reply.reply(wrapped);
    }

    @Override
    public void success() {
        // From an empty list this sends [null], a one-element reply with no value.
        list.add(0, null);
        reply.reply(list);
    }
}
