/*
 * Routes Firebase Cloud Messaging callbacks for the app. An incoming message goes to Castled when
 * Castled recognises it. Otherwise, unless its data holds an "af-uinstall-tracking" key, it is
 * wrapped in a FirebaseNotification and either broadcast inside the app or shown in the system
 * tray. A new token is sent to Castled and to the notification API, but only outside the testing
 * environment and only when a bearer header exists. Both callbacks catch and drop any exception.
 */
package com.mimevik.app.controller.listener

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.callback.ErrorResponseListener
import com.android.volley.toolbox.Volley
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.home.HomeTopicSubscribeListener
import com.mimevik.app.model.notifications.FirebaseNotification
import com.mimevik.app.util.EnvHolder
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.castled.android.notifications.CastledNotifications
import io.castled.android.notifications.push.extensions.toCastledPushMessage
import io.castled.android.notifications.push.models.PushTokenType

class FirebaseService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try {
            // Castled push messages are handed over whole, so they never reach the
            // FirebaseNotification path below.
            if (CastledNotifications.isCastledPushMessage(remoteMessage)) {
                CastledNotifications.handlePushNotification(this, remoteMessage.toCastledPushMessage())
            } else if (!remoteMessage.data!!.containsKey("af-uinstall-tracking")) {
                FirebaseNotification(remoteMessage).let { firebaseNotification ->
                    if (FirebaseNotification.NOTIFICATIONS_WITH_LIVE_ACTION.contains(firebaseNotification.event)) {
                        // Events in NOTIFICATIONS_WITH_LIVE_ACTION go out through
                        // LocalBroadcastManager instead of the tray, so only receivers registered
                        // in this process get them.
                        LocalBroadcastManager.getInstance(applicationContext)
                            .sendBroadcast(firebaseNotification.liveActionIntent())
                    } else {
                        firebaseNotification.displayInSystemTray(applicationContext)
                    }
                }
            }
        } catch (exception: Exception) {
            // ignored
        }
    }

    override fun onNewToken(token: String) {
        if (EnvHolder.env.isTesting) {
            return
        }
        try {
            // With no bearer header, the token is registered neither with Castled nor with the
            // server from this callback.
            if (WebServiceManager.getBearerHeader(this) != null) {
                // Register FCM token with Castled
                CastledNotifications.onTokenFetch(token, PushTokenType.FCM)

                // Each token refresh builds its own request queue rather than sharing one.
                val queue = Volley.newRequestQueue(this)
                val sendFirebaseToken = WebServiceManager.getApis().getNotificationApi()
                    .registerPushToken(this, token,
                        HomeTopicSubscribeListener(1),
                        ErrorResponseListener(1))
                // Volley can cancel all requests with this tag at once through cancelAll.
                sendFirebaseToken.setTag("FirebaseService")
                queue.add(sendFirebaseToken)
            }
        } catch (exception: Exception) {
            // ignored
        }
    }

    companion object {
        const val defaultCode = 0
    }
}
