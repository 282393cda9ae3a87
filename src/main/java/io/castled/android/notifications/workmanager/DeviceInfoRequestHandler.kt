/*
 * Sends stored device-info retry entries again, one at a time, through the device info
 * repository's no-retry call. Each entry goes to onSuccess or onError as a one-item list.
 */
package io.castled.android.notifications.workmanager

import android.content.Context
import io.castled.android.notifications.commons.extenstions.isSuccessfulOrIgnoredError
import io.castled.android.notifications.store.models.NetworkRetryLog
import io.castled.android.notifications.tracking.device.service.DeviceInfoRepository
import io.castled.android.notifications.workmanager.models.CastledDeviceInfoRequest

internal class DeviceInfoRequestHandler(appContext: Context) : NetworkRequestHandler {

    private val trackDeviceRepository by lazy { DeviceInfoRepository(appContext) }

    override suspend fun handleRequest(
        requests: List<NetworkRetryLog>,
        onSuccess: (List<NetworkRetryLog>) -> Unit,
        onError: (List<NetworkRetryLog>) -> Unit
    ) {
        // Each entry gets its own request and outcome, so one failing entry does not stop or
        // change the others. A bad cast of the stored request is also caught below and counts as
        // an error for that entry only.
        requests.forEach { req: NetworkRetryLog ->
            try {
                val response = trackDeviceRepository.reportDeviceInfoNoRetry(
                    req.request as CastledDeviceInfoRequest
                )
                // A response counts as sent when it succeeded or its error is one that
                // isSuccessfulOrIgnoredError treats as ignorable, so the entry is not kept for
                // another retry.
                if (!response.isSuccessfulOrIgnoredError()) {
                    onError(listOf(req))
                } else {
                    onSuccess(listOf(req))
                }
            } catch (ex: Exception) {
                onError(listOf(req))
            }
        }
    }
}
