/*
 * Forwards a marketplace item click, by its Int argument, to
 * homeViewModel.marketPlaceItemClickAction.
 */
package com.mimevik.app.controller.fragment.tabhome.main

internal class SetupMarketplaceItemAction(private val fragment: HomeTabMainFragment) :
    (Int) -> Unit {
    override fun invoke(p1: Int) {
        fragment.homeViewModel.marketPlaceItemClickAction(p1)
    }
}
