/*
 * Wraps a list of session events in a serializable network request, with the request type always
 * fixed to session.
 */
package io.castled.android.notifications.workmanager.models

import io.castled.android.notifications.sessions.events.CastledSessionEvent
import kotlinx.serialization.Serializable

@Serializable
data class CastledSessionRequest(val events: List<CastledSessionEvent>) : CastledNetworkRequest(){
    override val requestType: CastledNetworkRequestType = CastledNetworkRequestType.SESSION
}
