/*
 * Wraps a list of push events in a serializable network request whose type is always fixed to push
 * event.
 */
package io.castled.android.notifications.workmanager.models

import kotlinx.serialization.Serializable

@Serializable
data class CastledPushEventRequest(val events: List<CastledPushEvent>) : CastledNetworkRequest(){
    override val requestType: CastledNetworkRequestType = CastledNetworkRequestType.PUSH_EVENT
}
