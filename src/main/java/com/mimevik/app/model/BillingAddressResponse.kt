package com.mimevik.app.model

import serialization.SerializedKey

/** Answer of updating or deleting a billing address. */
data class BillingAddressResponse(
    @SerializedKey("message") val message: String? = null,
    @SerializedKey("data") val data: BillingAddressModel? = null,
)
