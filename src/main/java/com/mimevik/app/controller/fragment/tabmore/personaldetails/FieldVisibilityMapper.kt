/*
 * Maps a country rule to the visibility of one identity-number field by combining the rule's flag
 * with the user's value, which it reads from the view model.
 */
package com.mimevik.app.controller.fragment.tabmore.personaldetails

import android.view.View
import androidx.arch.core.util.Function
import com.mimevik.app.controller.fragment.tabmore.personaldetails.MoreTabPersonalDetailsViewModel.CountryRules

class FieldVisibilityMapper(private val field: FieldVisibilityMapper.Field, private val viewModel: MoreTabPersonalDetailsViewModel): Function<CountryRules, Int> {
    enum class Field { PASSPORT_NUMBER, TAX_NUMBER, SCPWD_NUMBER }
    override fun apply(_countryRule: CountryRules): Int {
        val _userModel = viewModel._userModel.d()

        val (rule, value) = when (field) {
            // The passport is allowed for any digit count of zero or more.
            Field.PASSPORT_NUMBER -> (_countryRule.passportVisibleDigits >= 0) to _userModel?.passportNumber
            Field.TAX_NUMBER -> _countryRule.hasTaxNumber to _userModel?.taxNumber
            Field.SCPWD_NUMBER -> _countryRule.hasScpwdNumber to _userModel?.scpwdNumber
        }

        // Visible only when allowed and non-blank; for example, a PHILLIPINES user whose SCPWD
        // number is "  " gets GONE.
        return if (rule && !value.isNullOrBlank()) { View.VISIBLE } else { View.GONE }
    }
}
