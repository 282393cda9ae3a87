package com.mimevik.app.model

import serialization.SerializedKey

/** Answer of creating a billing address: the address as stored. */
data class BillingAddress(
    @SerializedKey("message") val message: String? = null,
    @SerializedKey("data") val data: BillingAddressModel? = null,
)
