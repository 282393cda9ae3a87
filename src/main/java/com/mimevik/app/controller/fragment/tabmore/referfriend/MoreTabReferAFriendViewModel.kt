/*
 * Exposes refer-a-friend screen content derived from the stored user. The membership brand code,
 * or the app's brand string when there is no user or code, feeds two mapped LiveData: one with the
 * numbered rule bullets and one with brand texts and a banner drawable. Referral code, share
 * message, availability and link refresh are forwarded to a CanUseReferAFriendImpl built from the
 * same application and resources. Because both values are mapped from the user LiveData, they are
 * recomputed whenever the stored user changes while observed.
 */
package com.mimevik.app.controller.fragment.tabmore.referfriend

import localization.ResourceText
import android.app.Application
import android.content.res.Resources
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.CanUseReferAFriendImpl
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import com.android.volley.RequestQueue
import androidx.lifecycle.map

class MoreTabReferAFriendViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    resources: Resources
) : LokaliseAwareAndroidViewModel(application, resources) {

    companion object {
        /**
         * Full keys are this prefix, the brand code, an underscore and a number, so brand code
         * "ab" gives keys ending "ab_1", "ab_2" and so on.
         */
        private const val RULES_BASE_STRING = "app_more_refer_a_friend_rule_bullet_"

        // Collects the numbered rule bullets until no translation exists for the next number
        private fun buildReferRules(resources: Resources, brandCode: String): List<String> {
            val referRules = mutableListOf<String>()
            var ruleNumber = 1
            while(true) {
                // Numbering must be contiguous from 1: with keys 1, 2 and 4 present the loop stops
                // at the missing 3 and returns two rules, and with no key 1 the list is empty.
                val referRule = ResourceText.getStringByKey(resources, "$RULES_BASE_STRING${brandCode}_$ruleNumber") ?: break
                referRules.add(referRule)
                ruleNumber += 1
            }
            return referRules
        }

        private fun buildBrandedText(application: Application, resources: Resources, brandCode: String): BrandedText {
            // Banner and texts are keyed on the app's brand string from R.string.brand, while the
            // rule bullets use the brand code derived from the user.
            val brand = resources.getString(R.string.brand)
            val imageUrl =
                with(resources.getIdentifier("raf_banner_$brand", "drawable", application.packageName)) {
                    if (this == 0) R.drawable.raf_banner_ff else this
                }

            val imageTitle = brandedTranslation(resources, brand, "app_more_refer_a_friend_image_title", R.string.app_more_refer_a_friend_image_title_ff)
            val title = brandedTranslation(resources, brand, "app_more_refer_a_friend_title", R.string.app_more_refer_a_friend_title_ff)
            val subtitle = brandedTranslation(resources, brand, "app_more_refer_a_friend_subtitle", R.string.app_more_refer_a_friend_subtitle_ff)
            val codeHint = brandedTranslation(resources, brand, "app_more_refer_a_friend_code_button_hint", R.string.app_more_refer_a_friend_code_button_hint_ff)
            val shareButtonText = brandedTranslation(resources, brand, "app_more_refer_a_friend_share_button_hint", R.string.app_more_refer_a_friend_share_button_hint_ff)
            val rulesDisclaimer = brandedTranslation(resources, brand, "app_more_refer_a_friend_rule_disclaimer_text", R.string.app_more_refer_a_friend_rule_disclaimer_text_ff)
            val rulesTitle = brandedTranslation(resources, brand, "app_more_refer_a_friend_rules_title", R.string.app_more_refer_a_friend_rules_title_ff)

            return BrandedText(
                imageTitle,
                title,
                imageUrl,
                subtitle,
                codeHint,
                shareButtonText,
                rulesDisclaimer,
                rulesTitle
            )
        }

        private fun brandedTranslation(resources: Resources, brand: String, translationCode: String, defaultRsc: Int): String {
            // Looks up "<translationCode>_<brand>" by name and uses the bundled string resource's
            // text when that key has no translation.
            return ResourceText.getStringByName(resources, "${translationCode}_${brand}", resources.getString(defaultRsc))
        }

        private fun getBrandCode(resources: Resources, user: UserModel?) = user?.membership?.brandCode ?: resources.getString(R.string.brand)
    }

    /**
     * imageUrl holds a drawable resource ID, not a URL.
     */
    data class BrandedText(
        val imageTitle: String,
        val title: String,
        val imageUrl: Int,
        val subtitle: String,
        val codeHint: String,
        val shareButtonText: String,
        val rulesDisclaimer: String,
        val rulesTitle: String
    )

    private val delegate = CanUseReferAFriendImpl(application, resources)
    private val _user = LiveStorageRegistry.userStorage.getUserLiveData(application)
    /**
     * A null user, or a user without a membership or brand code, resolves to the app's brand
     * string.
     */
    private val _brandCode = _user.map { user -> getBrandCode(resources, user) }
    val referRules = _brandCode.map { brandCode -> buildReferRules(resources, brandCode) }
    val brandedText = _brandCode.map { brandCode -> buildBrandedText(application, resources, brandCode) }
    /**
     * These four members hand back the delegate's values and action directly, without adding state
     * of their own.
     */
    fun getReferralCode(): ObservableLiveData<String?> = delegate.referralId
    fun getTriggeredReferAFriendMessage() = delegate.shareMessage
    fun isReferAFriendAvailable() = delegate.canReferAFriend
    fun triggerReferAFriend() = delegate.updateReferralLink()
}
