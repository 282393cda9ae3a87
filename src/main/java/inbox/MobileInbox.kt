package inbox

import android.content.Context
import io.castled.android.notifications.CastledNotifications

/** The members' message inbox, kept by the Castled SDK. */
object MobileInbox {
    /** Opens the inbox screen over [context]. */
    @JvmStatic
    fun show(context: Context) {
        CastledNotifications.showAppInbox(context)
    }
}
