/*
 * Gathers the events of all stored in-app retry entries into one CastledInAppEventRequest and
 * sends it with a single no-retry call to the in-app repository. The result covers the whole
 * batch: the full input list goes to onSuccess, or to onError on a failed, non-ignored response or
 * an exception.
 */
package io.castled.android.notifications.workmanager

import android.content.Context
import io.castled.android.notifications.commons.extenstions.isSuccessfulOrIgnoredError
import io.castled.android.notifications.inapp.service.InAppRepository
import io.castled.android.notifications.store.models.NetworkRetryLog
import io.castled.android.notifications.workmanager.models.CastledInAppEvent
import io.castled.android.notifications.workmanager.models.CastledInAppEventRequest

internal class InAppEventRequestHandler(appContext: Context) : NetworkRequestHandler {

    private val inAppRepository by lazy { InAppRepository(appContext) }

    override suspend fun handleRequest(
        requests: List<NetworkRetryLog>,
        onSuccess: (List<NetworkRetryLog>) -> Unit,
        onError: (List<NetworkRetryLog>) -> Unit
    ) {
        // Events keep the order of the entries and of each entry's list. For example, entries
        // holding 3 and 2 events become one request of 5 events.
        val events = arrayListOf<CastledInAppEvent>()
        requests.forEach { req: NetworkRetryLog ->
            val eventRequest = req.request as CastledInAppEventRequest
            events.addAll(eventRequest.events)
        }
        // An empty input list still sends a request with no events.
        try {
            val response = inAppRepository.reportEventNoRetry(CastledInAppEventRequest(events))
            if (!response.isSuccessfulOrIgnoredError()) {
                onError(requests)
            } else {
                onSuccess(requests)
            }
        } catch (ex: Exception) {
            onError(requests)
        }
    }
}
