/*
 * Routes view clicks to a fixed action chosen by an integer code, so one listener serves several
 * screens and dialogs. The target is typed as View.OnCreateContextMenuListener because both
 * fragments and dialogs implement it. onClick casts it to the class the code expects, so a
 * mismatched pairing throws a ClassCastException on click.
 */
package com.mimevik.app.controller.fragment.auth.loginemail

import android.app.AlertDialog
import android.view.View
import app.soltetia.BackNavigationFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultFragment
import com.mimevik.app.controller.fragment.tabmore.account.paymentmethod.MoreTabPaymentMethodsFragment
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsFragment
import com.mimevik.app.fitnessfirst.R
import com.hbb20.CountryCodePicker

/** Click listener shared by several screens; [type] selects the action run on [target]. */
class OnClickDispatcher(t: View.OnCreateContextMenuListener, i: Int) : View.OnClickListener {
    val target: View.OnCreateContextMenuListener
    val type: Int

    init {
        target = t
        type = i
    }

    override fun onClick(view: View?) {
        // Codes 0, 2, 4 and 5 all send a back press through the activity's dispatcher and do
        // nothing once the fragment is detached; any code without its own branch falls to the
        // dialog case.
        when (type) {
            0 -> {
                run {
                    (target as AuthLoginEmailFragment).activity?.onBackPressedDispatcher?.onBackPressed()
                }
            }

            1 -> {
                // Opens the country list of the picker found by R.id.ccp, with no country preselected. Nothing happens if the fragment has
                // no view or the picker is absent.
                run {
                    (target as CreateUpdateBillingAddressFragment).view
                        ?.findViewById<CountryCodePicker>(R.id.ccp)
                        ?.launchCountrySelectionDialog(null)
                }
            }

            2 -> {
                run {
                    (target as BackNavigationFragment).activity?.onBackPressedDispatcher?.onBackPressed()
                }
            }

            // Clears the selected time filter through the search view model, if one is set.
            3 -> {
                run {
                    (target as HomeTabSearchResultFragment).viewModel?.onClearTime()
                }
            }

            4 -> {
                run {
                    (target as MoreTabPaymentMethodsFragment).activity?.onBackPressedDispatcher?.onBackPressed()
                }
            }

            5 -> {
                run {
                    (target as MoreTabPersonalDetailsFragment).activity?.onBackPressedDispatcher?.onBackPressed()
                }
            }

            else -> {
                // Any other code, negative ones included, treats the target as a dialog and closes
                // it.
                run {
                    (target as AlertDialog).dismiss()
                }
            }
        }
    }
}
