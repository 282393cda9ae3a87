package com.mimevik.app.model

import serialization.SerializedKey
import java.io.Serializable

/** A billing address of the user, for checkout invoices. */
data class BillingAddressModel(
    @SerializedKey("id") val id: Int? = null,
    @SerializedKey("first_name") val firstName: String? = null,
    @SerializedKey("last_name") val lastName: String? = null,
    @SerializedKey("street_1") val street_1: String? = null,
    @SerializedKey("street_2") val street_2: String? = null,
    @SerializedKey("postcode") val postcode: String? = null,
    @SerializedKey("city") val city: String? = null,
    @SerializedKey("state") val state: String? = null,
    @SerializedKey("country") val country: String? = null,
    @SerializedKey("is_default") var default: Boolean? = null,
) : Serializable {

    /** "street, postcode city, state, country", leaving out blank parts. */
    val formattedAddress: String
        get() = listOf(
            street_1,
            listOfNotNull(postcode, city).filter { it.isNotBlank() }.joinToString(" "),
            state,
            country,
        ).filter { !it.isNullOrBlank() }.joinToString(", ")
}
