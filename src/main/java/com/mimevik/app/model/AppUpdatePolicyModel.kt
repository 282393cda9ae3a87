package com.mimevik.app.model

import serialization.SerializedKey

/** The backend's update policy for the available app version: which in-app update flow to start. */
data class AppUpdatePolicyModel(
    @SerializedKey("is_immediate") val isImmediate: Boolean = false,
    @SerializedKey("is_flexible") val isFlexible: Boolean = false,
)
