/*
 * Passes the chosen HomeMarketPlaceTypeEnum value straight to the fragment's onMarketplaceAction
 * handler.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import com.mimevik.app.model.HomeMarketPlaceTypeEnum

internal class OpenPopupOnceAction(private val fragment: HomeTabMainFragment) :
    (HomeMarketPlaceTypeEnum) -> Unit {
    override fun invoke(p1: HomeMarketPlaceTypeEnum) {
        fragment.onMarketplaceAction(p1)
    }
}
