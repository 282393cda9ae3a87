/*
 * Maps one value by kind: 0 builds passport text from the view model target and country rules, 1
 * maps feedback text through the feedback view model, and any other kind ignores the value and
 * resolves the target feature flag.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import com.mimevik.app.controller.fragment.tabmore.feedback.MoreTabSendFeedbackViewModel
import com.mimevik.app.manager.FeatureFlagManager
import mappers.ValueMapper

class PersonalDetailsMapper(
    private val kind: Int,
    private val target: Any?,
) : ValueMapper<Any?, Any?> {

    override fun apply(value: Any?): Any? = when (kind) {
        0 -> MoreTabPersonalDetailsViewModel.passportTextFor(
            target as MoreTabPersonalDetailsViewModel,
            value as MoreTabPersonalDetailsViewModel.CountryRules?
        )
        1 -> MoreTabSendFeedbackViewModel.mapText(target as MoreTabSendFeedbackViewModel, value as String?)
        else -> {
            val flag = target as FeatureFlagManager.FeatureFlag
            val flagValue = FeatureFlagManager.flagClient?.getFlagValue(flag.key)
            // Only the exact strings "on" and "off" become booleans. A null client, a missing
            // value or any other string, such as "ON", returns flag.fallback.
            when (flagValue) {
                "on" -> true
                "off" -> false
                else -> flag.fallback
            }
        }
    }
}
