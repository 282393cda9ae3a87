/*
 * Describes one VOD offer row in a selectable list, with a nested model for four serialized
 * prices.
 */
package com.mimevik.app.model.viewModel

import serialization.SerializedKey

/**
 * selected is the only var, so the chosen offer can be toggled in place.
 */
data class VODOfferViewModel(@SerializedKey("title") val title: String,
                             @SerializedKey("price") val price: String,
                             @SerializedKey("recurrency")val recurrency: String,
                             @SerializedKey("subtitle")val subtitle: String,
                             @SerializedKey("selected")var selected: Boolean,
                             @SerializedKey("imageId")val imageId: Int) {

    /**
     * Every price is a nullable Double defaulting to null, so a payload that lacks a key still
     * builds the model.
     */
    data class VODPricingModel(@SerializedKey("full_access_pro_plus_price") val fullAccessProPlusPrice: Double? = null,
                               @SerializedKey("full_access_pro_price") val fullAccessProPrice: Double? = null,
                               @SerializedKey("limited_access_pro_plus_price") val limitedAccessProPlusPrice: Double? = null,
                               @SerializedKey("limited_access_pro_price") val limitedAccessProPrice: Double? = null)
}
