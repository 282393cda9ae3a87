/*
 * Gathers the events of all stored inbox retry entries into one CastledInboxEventRequest and sends
 * it with a single no-retry call to the inbox repository. Success or failure is reported for the
 * full input list at once, so the entries are either all cleared or all kept for another retry.
 */
package io.castled.android.notifications.workmanager

import android.content.Context
import io.castled.android.notifications.commons.extenstions.isSuccessfulOrIgnoredError
import io.castled.android.notifications.inbox.viewmodel.InboxRepository
import io.castled.android.notifications.store.models.NetworkRetryLog
import io.castled.android.notifications.workmanager.models.CastledInboxEvent
import io.castled.android.notifications.workmanager.models.CastledInboxEventRequest

internal class InboxEventRequestHandler(appContext: Context) : NetworkRequestHandler {

    private val inboxEventRepository by lazy { InboxRepository(appContext) }

    override suspend fun handleRequest(
        requests: List<NetworkRetryLog>,
        onSuccess: (List<NetworkRetryLog>) -> Unit,
        onError: (List<NetworkRetryLog>) -> Unit
    ) {
        // Events are appended in entry order. For example, entries with 1 and 4 events produce one
        // request of 5 events.
        val events = arrayListOf<CastledInboxEvent>()
        requests.forEach { req: NetworkRetryLog ->
            val eventRequest = req.request as CastledInboxEventRequest
            events.addAll(eventRequest.events)
        }
        try {
            val response =
                inboxEventRepository.reportEventNoRetry(CastledInboxEventRequest(events))
            // Responses that isSuccessfulOrIgnoredError accepts count as delivered, and every
            // other response fails the whole batch.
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
