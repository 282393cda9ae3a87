/*
 * Sends user tracking requests from queued retry logs one at a time without retry, so each log's
 * success or failure is reported separately. The repository is created lazily on first use.
 */
package io.castled.android.notifications.workmanager

import android.content.Context
import io.castled.android.notifications.commons.extenstions.isSuccessfulOrIgnoredError
import io.castled.android.notifications.store.models.NetworkRetryLog
import io.castled.android.notifications.tracking.events.service.TrackEventRepository
import io.castled.android.notifications.workmanager.models.CastledUserTrackingEventRequest

internal class UserTrackingRequestHandler(appContext: Context) : NetworkRequestHandler {

    private val trackEventRepository: TrackEventRepository by lazy {
        TrackEventRepository(appContext)
    }

    override suspend fun handleRequest(
        requests: List<NetworkRetryLog>,
        onSuccess: (List<NetworkRetryLog>) -> Unit,
        onError: (List<NetworkRetryLog>) -> Unit
    ) {
        // Each request is sent on its own and reported back individually
        requests.forEach {
            try {
                // The cast is inside the try, so a log holding another request type goes to
                // onError alone and the remaining logs are still sent.
                val request = it.request as CastledUserTrackingEventRequest
                val response = trackEventRepository.reportUserTrackingEventNoRetry(request)
                // With three logs where only the second fails this check, onSuccess, onError and
                // onSuccess are called in turn, each with a single log.
                if (response.isSuccessfulOrIgnoredError().not()) {
                    onError.invoke(listOf(it))
                } else {
                    onSuccess.invoke(listOf(it))
                }
            } catch (ex: Exception) {
                onError.invoke(listOf(it))
            }
        }
    }
}
