/*
 * Wraps a network request with a mutable id that defaults to 0 and a createdAt that defaults to
 * construction time.
 */
package io.castled.android.notifications.store.models

import io.castled.android.notifications.workmanager.models.CastledNetworkRequest
import java.util.Date

data class NetworkRetryLog(
    var id: Long = 0,
    var createdAt: Date = Date(),
    val request: CastledNetworkRequest
)
