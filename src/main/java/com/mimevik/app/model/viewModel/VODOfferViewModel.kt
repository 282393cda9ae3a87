package com.mimevik.app.model.viewModel

import cg.c_2

/**
 * selected is the only mutable field, so an offer can be toggled in place.
 */
data class VODOfferViewModel(@c_2("title") val title: String,
                             @c_2("price") val price: String,
                             @c_2("recurrency")val recurrency: String,
                             @c_2("subtitle")val subtitle: String,
                             @c_2("selected")var selected: Boolean,
                             @c_2("imageId")val imageId: Int) {

    /**
     * Each price is nullable and defaults to null.
     */
    data class VODPricingModel(@c_2("full_access_pro_plus_price") val fullAccessProPlusPrice: Double? = null,
                               @c_2("full_access_pro_price") val fullAccessProPrice: Double? = null,
                               @c_2("limited_access_pro_plus_price") val limitedAccessProPlusPrice: Double? = null,
                               @c_2("limited_access_pro_price") val limitedAccessProPrice: Double? = null)
}
