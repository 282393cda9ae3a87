/*
 * Watches status bar notifications and forwards only those posted by the host application's own
 * package to the SDK's notification listener. Each forwarded notification becomes an event holding
 * its id, title and text. Nothing is forwarded when no listener is registered, and removals go to
 * the base class with no other handling.
 */
package com.syvinor.shake.internal.notification;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.syvinor.shake.internal.SdkComponents;

public class ShakeNotificationListenerService extends NotificationListenerService {

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        Notification postedNotification = statusBarNotification.getNotification();
        Bundle extras = postedNotification.extras;

        int id = statusBarNotification.getId();
        // Title and text are read from the notification extras and are null when the poster did
        // not set those keys.
        String title = extras.getString(Notification.EXTRA_TITLE);
        String body = extras.getString(Notification.EXTRA_TEXT);

        // Forward only the application's own notifications
        boolean ownNotification = getApplicationContext()
                .getPackageName()
                .equals(statusBarNotification.getPackageName());

        if (ownNotification) {
            // Looked up on every notification rather than cached, so whichever listener is current
            // at posting time receives the event.
            ShakeNotificationListener notificationListener = SdkComponents.getNotificationListener();

            if (notificationListener != null) {
                NotificationEvent event = new NotificationEvent(id, title, body);
                notificationListener.onNotification(event);
            }
        }


    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        super.onNotificationRemoved(statusBarNotification);
    }
}
