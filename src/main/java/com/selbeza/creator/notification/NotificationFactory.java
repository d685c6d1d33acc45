/*
 * Turns a payload from Flutter into a notification that opens MainActivity, ready to be posted
 * with NotificationCenter.schedule.
 */
package com.selbeza.creator.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selbeza.creator.ChannelMessages;
import com.selbeza.creator.MainActivity;
import com.selbeza.creator.MainApplication;

/** Builds the notification of a payload from Flutter: its title, subtitle and text, opening the app at its url. */
public final class NotificationFactory {
    private NotificationFactory() {
    }

    public static Notification fromPayload(ChannelMessages.Payload payload) {
        Context context = MainApplication.getContext();
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        Intent open = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The url becomes the intent's data; without one, MainActivity opens with no data.
        if (payload.getUrl() != null) {
            open.setData(Uri.parse(payload.getUrl()));
        }
        // Getting the channel id here also creates the channel. setAutoCancel dismisses the
        // notification on tap, and FLAG_IMMUTABLE keeps the PendingIntent's intent from being
        // changed by its receiver.
        return new Notification.Builder(context, NotificationCenter.channel(context))
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(payload.getTitle())
                .setSubText(payload.getSubtitle())
                .setContentText(payload.getDescription())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE))
                .build();
    }
}
