/*
 * Turns a TimedLabel result into a channel reply. On success the label goes to the front of the
 * given list, and the reply is that list. On error the reply is the list that
 * ChannelMessages.wrapError builds.
 */
package com.selbeza.creator;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class ListResultCallback implements ChannelMessages.Result<ChannelMessages.TimedLabel> {
    final ArrayList list;
    final BasicMessageChannel.Reply result;

    ListResultCallback(ArrayList list, BasicMessageChannel.Reply result) {
        this.list = list;
        this.result = result;
    }

    @Override
    public void error(Throwable throwable) {
        ArrayList<Object> arrayList = ChannelMessages.wrapError(throwable);
        result.reply(arrayList);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void success(ChannelMessages.TimedLabel timedLabel) {
        // The list is changed in place, so the caller's list also gains the label at index 0.
        list.add(0, timedLabel);
        result.reply(list);
    }
}
