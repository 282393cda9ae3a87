/*
 * A header with a title and an action flag that defaults to false.
 */
package com.mimevik.app.model.viewModel

import serialization.SerializedKey

data class GamificationHeaderViewModel (
    @SerializedKey("title") val title: String,
    @SerializedKey("action") val action: Boolean = false
)
