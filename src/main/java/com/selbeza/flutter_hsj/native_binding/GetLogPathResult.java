/*
 * Answers one channel message with a host call's outcome. On success the String goes first in the
 * list and the list is sent. On failure ChannelResults.wrapError's list is sent instead.
 */
package com.selbeza.flutter_hsj.native_binding;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class GetLogPathResult implements ChannelResults.ResultCallback<String> {
    final ArrayList list;
    final BasicMessageChannel.Reply reply;

    GetLogPathResult(final ArrayList list, final BasicMessageChannel.Reply reply) {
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
        // setUp passes an empty list, so the reply carries the path as its only element.
        list.add(0, result);
        reply.reply(list);
    }
}
