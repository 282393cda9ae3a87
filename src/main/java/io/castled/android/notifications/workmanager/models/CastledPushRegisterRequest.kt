/*
 * Pairs a user id with a list of push token entries in a serializable network request, whose type
 * is always fixed to push registration.
 */
package io.castled.android.notifications.workmanager.models

import io.castled.android.notifications.push.models.PushTokenInfo
import kotlinx.serialization.Serializable

@Serializable
data class CastledPushRegisterRequest(val userId: String, val tokens: List<PushTokenInfo>) : CastledNetworkRequest() {
    override val requestType: CastledNetworkRequestType = CastledNetworkRequestType.PUSH_REGISTER
}
