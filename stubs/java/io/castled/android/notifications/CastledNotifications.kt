// Stand-in for the Castled push / in-app / inbox SDK (not served here; it needs Castled's servers): only
// the members the app calls. It keeps its configuration, the user and the push token; a Castled push
// handed to it goes to the subscribed listener as received; the app inbox opens an empty inbox screen.
// Nothing is sent anywhere.
package io.castled.android.notifications

import android.app.Application
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import io.castled.android.notifications.inbox.views.CastledInboxActivity
import io.castled.android.notifications.push.models.CastledPushMessage
import io.castled.android.notifications.push.models.PushTokenType

object CastledNotifications {
    /** Castled marks its pushes with this data key. */
    const val PUSH_KEY = "castled_notification_id"

    private var configs: CastledConfigs? = null
    private val listeners = mutableListOf<CastledPushNotificationListener>()
    var userId: String? = null
        private set
    var pushToken: Pair<String, PushTokenType>? = null
        private set

    @JvmStatic
    fun initialize(application: Application, configs: CastledConfigs) {
        this.configs = configs
    }

    @JvmStatic
    fun subscribeToPushNotificationEvents(listener: CastledPushNotificationListener) {
        listeners += listener
    }

    @JvmStatic
    fun setUserId(context: Context, userId: String, userToken: String?) {
        this.userId = userId
    }

    @JvmStatic
    fun logout() {
        userId = null
    }

    @JvmStatic
    fun onTokenFetch(token: String?, type: PushTokenType) {
        pushToken = token?.let { it to type }
    }

    /** Opens the app inbox screen. */
    @JvmStatic
    fun showAppInbox(context: Context) {
        context.startActivity(Intent(context, CastledInboxActivity::class.java))
    }

    @JvmStatic
    fun isCastledPushMessage(message: RemoteMessage): Boolean = message.data.containsKey(PUSH_KEY)

    @JvmStatic
    fun handlePushNotification(context: Context, message: CastledPushMessage?) {
        if (message == null || configs?.enablePush != true) return
        listeners.forEach { it.onCastledPushReceived(message) }
    }
}

interface CastledPushNotificationListener {
    fun onCastledPushReceived(pushMessage: CastledPushMessage)
    fun onCastledPushDismissed(pushMessage: CastledPushMessage)
    fun onCastledPushClicked(pushMessage: CastledPushMessage, actionContext: io.castled.android.notifications.push.models.CastledActionContext)
}

class CastledConfigs private constructor(
    val appId: String?,
    val location: CastledLocation,
    val enablePush: Boolean,
    val enableInApp: Boolean,
    val enableAppInbox: Boolean,
) {
    enum class CastledLocation { US, AP, IN, TEST }

    class Builder {
        private var appId: String? = null
        private var location = CastledLocation.US
        private var enablePush = false
        private var enableInApp = false
        private var enableAppInbox = false
        fun appId(appId: String) = apply { this.appId = appId }
        fun location(location: CastledLocation) = apply { this.location = location }
        fun enablePush(enable: Boolean) = apply { enablePush = enable }
        fun enableInApp(enable: Boolean) = apply { enableInApp = enable }
        fun enableAppInbox(enable: Boolean) = apply { enableAppInbox = enable }
        fun build() = CastledConfigs(appId, location, enablePush, enableInApp, enableAppInbox)
    }
}
