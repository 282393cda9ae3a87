/*
 * Maps a country rule to the date-of-birth field's visibility through one shared instance.
 */
package com.mimevik.app.controller.fragment.tabmore.personaldetails

import android.view.View
import androidx.arch.core.util.Function
import com.mimevik.app.controller.fragment.tabmore.personaldetails.MoreTabPersonalDetailsViewModel.CountryRules

class DateOfBirthVisibilityMapper private constructor(): Function<CountryRules, Int> {
    companion object { val DATE_OF_BIRTH_VISIBILITY = DateOfBirthVisibilityMapper() }
    /**
     * SINGAPORE gives VISIBLE, while INDONESIA and NONE give GONE.
     */
    override fun apply(x: CountryRules): Int { return if (x.hasDateOfBirth) { View.VISIBLE } else { View.GONE } }
}
