/*
 * Gson-mapped models for VOD offers: a display entry whose selected flag is its only mutable
 * field, and a nested pricing model whose four prices are all nullable.
 */
package com.mimevik.app.model

import com.google.gson.annotations.SerializedName

data class VODOfferViewModel(
    @SerializedName("title") val title: String,
    @SerializedName("price") val price: String,
    @SerializedName("recurrency") val recurrency: String,
    @SerializedName("subtitle") val subtitle: String,
    @SerializedName("selected") var selected: Boolean,
    @SerializedName("imageId") val imageId: Int
) {
    /**
     * Every price defaults to null, so a key missing from the JSON leaves that price null.
     */
    data class VODPricingModel(
        @SerializedName("full_access_pro_plus_price") val fullAccessProPlusPrice: Double? = null,
        @SerializedName("full_access_pro_price") val fullAccessProPrice: Double? = null,
        @SerializedName("limited_access_pro_plus_price") val limitedAccessProPlusPrice: Double? = null,
        @SerializedName("limited_access_pro_price") val limitedAccessProPrice: Double? = null
    )
}
