package com.mimevik.app.controller.fragment.checkout

import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultPagerViewModel
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.interfaces.Purchasable
import mapping.ValueMapper

/**
 * Each kind maps its input to a derived value. The input type must match the kind, or the cast
 * throws.
 */
class CheckoutFunctionMapper(private val kind: Int) : ValueMapper {

    override fun apply(input: Any?): Any? {
        // The default kind gives true when any club has allowCheckout == true. A null list gives
        // false.
        return when (kind) {
            0 -> CheckoutFragmentViewModel.mapPurchasable((input as Purchasable))
            1 -> CheckoutFragmentViewModel.mapPromoCode((input as String))
            2 -> HomeTabSearchResultPagerViewModel.mapPagerCount(input as Int?)
            3 -> HomeTabSearchResultViewModel.mapFilterButtonCountVisibility(input as Int?)
            4 -> MoreTabMainViewModel.toCareersVisibility(input as String?)
            else -> (input as MutableList<ClubModel>?)?.any { it.allowCheckout == true } ?: false
        }
    }
}
