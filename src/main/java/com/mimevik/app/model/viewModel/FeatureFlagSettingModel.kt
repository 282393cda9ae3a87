package com.mimevik.app.model.viewModel

import serialization.SerializedKey

/** A feature flag kept as a JSON setting, e.g. {"enabled":true}. */
data class FeatureFlagSettingModel(
    @SerializedKey("enabled") val enabled: Boolean = false
)
