package com.mimevik.app.model

/**
 * The FF_BOOKING_RETRIES setting: whether a booking refused for a held lock is sent again, the
 * first delay (doubled on each retry) and the number of retries.
 */
data class BookRetrySettingModel(
    val enabled: Boolean = false,
    val initial_delay_ms: Long = 200L,
    val max_retries: Int = 3,
)
