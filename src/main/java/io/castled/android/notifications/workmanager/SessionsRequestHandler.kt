/*
 * Merges the session events held in queued retry logs into one request, sends it without retry,
 * and reports the result for the whole batch at once. The repository is built lazily on first use,
 * and after the send either onSuccess or onError receives the full list of logs.
 */
package io.castled.android.notifications.workmanager

import android.content.Context
import io.castled.android.notifications.commons.extenstions.isSuccessfulOrIgnoredError
import io.castled.android.notifications.sessions.events.CastledSessionEvent
import io.castled.android.notifications.sessions.service.SessionsRepository
import io.castled.android.notifications.store.models.NetworkRetryLog
import io.castled.android.notifications.workmanager.models.CastledSessionRequest

internal class SessionsRequestHandler(appContext: Context) : NetworkRequestHandler {

    private val sessionsRepository: SessionsRepository by lazy {
        SessionsRepository(appContext)
    }

    override suspend fun handleRequest(
        requests: List<NetworkRetryLog>,
        onSuccess: (List<NetworkRetryLog>) -> Unit,
        onError: (List<NetworkRetryLog>) -> Unit
    ) {
        val events = arrayListOf<CastledSessionEvent>()
        requests.forEach {
            // Each log must hold a CastledSessionRequest; this cast sits outside the try, so a
            // mismatch throws to the caller instead of reaching onError.
            val request = it.request as CastledSessionRequest
            events.addAll(request.events)
        }
        try {
            val response =
                sessionsRepository.reportSessionEventNoRetry(CastledSessionRequest(events))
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
