package com.mimevik.app.model

import serialization.SerializedKey
import java.io.Serializable

/** The membership's plan, as the membership answer names it. */
data class PlanModel(
    @SerializedKey("name") val name: String? = null,
) : Serializable
