/*
 * Handles Castled push callbacks: receipt and dismissal do nothing, and a click restarts the app
 * at the home activity with a flag asking it to show the inbox.
 */
package com.mimevik.app

import android.content.Intent
import com.mimevik.app.controller.activity.home.HomeActivity
import io.castled.android.notifications.CastledPushNotificationListener
import io.castled.android.notifications.push.models.CastledActionContext
import io.castled.android.notifications.push.models.CastledPushMessage

class CastledNotificationListener(@JvmField val application: ApplicationClass) :
    CastledPushNotificationListener {
    override fun onCastledPushReceived(pushMessage: CastledPushMessage) {
    }

    override fun onCastledPushDismissed(pushMessage: CastledPushMessage) {
    }

    override fun onCastledPushClicked(
        pushMessage: CastledPushMessage,
        actionContext: CastledActionContext
    ) {
        // Open the home screen on a fresh task and ask it to show the inbox
        val intent = Intent(application, HomeActivity::class.java).apply {
            // Starting an activity from the Application context needs NEW_TASK, and CLEAR_TASK
            // removes existing activities so the home screen becomes the task's only screen.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra("SHOW_MOBILE_INBOX", true)
        }
        application.startActivity(intent)
    }
}
