/*
 * Creates the notification channel on first use and posts notifications under ids taken from a
 * counter.
 */
package com.selbeza.creator.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.selbeza.creator.MainApplication;

import java.util.concurrent.atomic.AtomicInteger;

/** Shows the app's notifications, each under its own id, in the app's one notification channel. */
public final class NotificationCenter {
    private static final String CHANNEL_ID = "creator";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private NotificationCenter() {
    }

    static String channel(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The channel is created only when it is missing, so repeated calls keep the first one,
        // which is named after the app's label.
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return CHANNEL_ID;
    }

    public static void schedule(Notification notification) {
        Context context = MainApplication.getContext();
        // Ids start at 1 and increase per process, so no two posts replace each other; the counter
        // starts again at 1 in a new process.
        context.getSystemService(NotificationManager.class).notify(NEXT_ID.getAndIncrement(), notification);
    }
}
