/*
 * Holds one billing address string and whether it is currently selected.
 */
package com.mimevik.app.model.viewModel

import serialization.SerializedKey

data class BillingAddressViewModel (
    @SerializedKey("address") val address: String,
    @SerializedKey("selected") val selected: Boolean
)
