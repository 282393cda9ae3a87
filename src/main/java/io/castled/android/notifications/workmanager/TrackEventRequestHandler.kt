/*
 * Merges the custom track events held in queued retry logs into one request, sends it without
 * retry, and reports the outcome for the whole batch together, so one failed send marks every log
 * as failed. The repository is created lazily the first time a batch is handled.
 */
package io.castled.android.notifications.workmanager

import android.content.Context
import io.castled.android.notifications.commons.extenstions.isSuccessfulOrIgnoredError
import io.castled.android.notifications.store.models.NetworkRetryLog
import io.castled.android.notifications.tracking.events.service.TrackEventRepository
import io.castled.android.notifications.workmanager.models.CastledTrackEvent
import io.castled.android.notifications.workmanager.models.CastledTrackEventRequest

internal class TrackEventRequestHandler(appContext: Context) : NetworkRequestHandler {

    private val trackEventRepository: TrackEventRepository by lazy {
        TrackEventRepository(appContext)
    }

    override suspend fun handleRequest(
        requests: List<NetworkRetryLog>,
        onSuccess: (List<NetworkRetryLog>) -> Unit,
        onError: (List<NetworkRetryLog>) -> Unit
    ) {
        val events = arrayListOf<CastledTrackEvent>()
        requests.forEach {
            // Events are appended in log order, so logs holding 2 and 3 events produce one request
            // of 5; a cast failure here escapes the try.
            val request = it.request as CastledTrackEventRequest
            events.addAll(request.events)
        }
        try {
            val response =
                trackEventRepository.reportCustomEventNoRetry(CastledTrackEventRequest(events))
            if (response.isSuccessfulOrIgnoredError().not()) {
                onError.invoke(requests)
                return
            }
            onSuccess.invoke(requests)
        } catch (ex: Exception) {
            onError.invoke(requests)
        }
    }
}
