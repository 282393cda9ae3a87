package com.mimevik.app.model

import serialization.SerializedKey

/** Answer of listing the user's billing addresses. */
data class BillingAddresses(
    @SerializedKey("message") val message: String? = null,
    @SerializedKey("data") val data: List<BillingAddressModel>? = null,
)
