package com.mimevik.app.model.viewModel

import cg.c_2

/**
 * Pairs one address with whether it is currently the selected one.
 */
data class BillingAddressViewModel (
    @c_2("address") val address: String,
    @c_2("selected") val selected: Boolean
)
