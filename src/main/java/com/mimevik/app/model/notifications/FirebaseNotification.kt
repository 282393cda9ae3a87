package com.mimevik.app.model.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.RemoteMessage
import com.mimevik.app.controller.activity.splash.SplashActivity
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.interfaces.OnStartActionHandler

/**
 * A push message of the app's own (not Castled's): its data payload, with the "event" key naming
 * what it asks for, and its title and body. It is read back from the launch intent when the user
 * taps it, since the payload travels as the intent's extras.
 */
class FirebaseNotification(
    val data: Map<String, String>,
    val title: String?,
    val body: String?,
) {

    constructor(remoteMessage: RemoteMessage) : this(
        remoteMessage.data,
        remoteMessage.notification?.title ?: remoteMessage.data[TITLE],
        remoteMessage.notification?.body ?: remoteMessage.data[BODY],
    )

    constructor(intent: Intent) : this(
        intent.extras?.let { extras ->
            extras.keySet().mapNotNull { key -> extras.getString(key)?.let { key to it } }.toMap()
        } ?: emptyMap(),
        null,
        null,
    )

    val event: String? get() = data[EVENT]

    val hasAction: Boolean get() = event in ACTION_EVENTS

    fun toAction(): OnStartActionHandler? = when (event) {
        EVENT_CLASS_DETAILS -> GoToClassDetailsAction(data)
        EVENT_RATE_INSTRUCTOR -> RateInstructorAction(data)
        EVENT_PENALTY -> GoToPenaltyAction(data)
        else -> null
    }

    /** The broadcast a running HomeActivity receives for events with a live action. */
    fun liveActionIntent(): Intent = Intent(LIVE_ACTION).apply {
        this@FirebaseNotification.data.forEach { (key, value) -> putExtra(key, value) }
    }

    /**
     * Shows the message in the notification tray. Tapping it starts the app with the payload as
     * extras, where the splash screen hands it to [toAction].
     */
    fun displayInSystemTray(context: Context) {
        val manager = NotificationManagerCompat.from(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val launchIntent = Intent(context, SplashActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            this@FirebaseNotification.data.forEach { (key, value) -> putExtra(key, value) }
        }
        val pendingIntent = PendingIntent.getActivity(
            context, data.hashCode(), launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.icon_mail)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        manager.notify(data.hashCode(), notification)
    }

    companion object {
        const val LIVE_ACTION = "notification_live_action"
        private const val CHANNEL_ID = "notifications"
        private const val EVENT = "event"
        private const val TITLE = "title"
        private const val BODY = "body"

        const val EVENT_CLASS_DETAILS = "class_details"
        const val EVENT_RATE_INSTRUCTOR = "rate_instructor"
        const val EVENT_PENALTY = "penalty"

        private val ACTION_EVENTS = setOf(EVENT_CLASS_DETAILS, EVENT_RATE_INSTRUCTOR, EVENT_PENALTY)

        /** Events that also act at once in a running app (the penalty refresh). */
        val NOTIFICATIONS_WITH_LIVE_ACTION = setOf(EVENT_PENALTY)
    }
}
