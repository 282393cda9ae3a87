package com.mimevik.app.util

import serialization.SerializedKey

/**
 * One header message as the home screen's web content receives it: its text, whether the member
 * may dismiss it, and its kind (a HomepageMessageTypeEnum name).
 */
data class ReactHeaderNotification(
    @SerializedKey("message") val message: String,
    @SerializedKey("dismissible") val dismissible: Boolean,
    @SerializedKey("type") val type: String,
)
