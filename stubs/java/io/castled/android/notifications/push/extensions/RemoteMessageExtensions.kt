// Stand-in for the Castled SDK's push extension (see CastledNotifications.kt): reads a Castled push
// out of a Firebase message, or null when it is none.
package io.castled.android.notifications.push.extensions

import com.google.firebase.messaging.RemoteMessage
import io.castled.android.notifications.CastledNotifications
import io.castled.android.notifications.push.models.CastledPushMessage

fun RemoteMessage.toCastledPushMessage(): CastledPushMessage? {
    val id = data[CastledNotifications.PUSH_KEY] ?: return null
    return CastledPushMessage(id, data["title"], data["body"], data)
}
