package com.mimevik.app.controller.fragment.checkout

import androidx.arch.core.util.Function
import com.mimevik.app.controller.fragment.tabmore.main.MoreTabMainViewModel
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.interfaces.Purchasable

/**
 * Each kind maps its input to a derived value. The input type must match the kind, or the cast
 * throws.
 */
class CheckoutFunctionMapper(private val kind: Int) : Function<Any?, Any?> {

    override fun apply(input: Any?): Any? {
        // The default kind gives true when any club has allowCheckout == true. A null list gives
        // false.
        return when (kind) {
            0 -> CheckoutFragmentViewModel.mapPurchasable((input as Purchasable))
            1 -> CheckoutFragmentViewModel.mapPromoCode((input as String))
            // Kinds 2 and 3 (the search results' pager count and filter button count) are not
            // reached: those view models map their values themselves.
            4 -> MoreTabMainViewModel.careersVisibilityOf(input as String?)
            else -> (input as List<ClubModel>?)?.any { it.allowCheckout == true } ?: false
        }
    }
}
