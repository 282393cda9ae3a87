/*
 * Supplies the class details screen with brand-specific refer-a-friend texts and delegates
 * settings fetching and referral-link updates to CanFetchSettingsImpl and CanUseReferAFriendImpl.
 * The stored user LiveData is mapped to a brand code, and each brand code is mapped to four
 * translated strings. The texts therefore follow changes to the stored user. Each string is first
 * sought under its key with the brand code appended, falling back to the bundled resource.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.app.Application
import android.content.res.Resources
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.CanFetchSettings
import com.mimevik.app.controller.viewmodelutil.CanFetchSettingsImpl
import com.mimevik.app.controller.viewmodelutil.CanUseReferAFriend
import com.mimevik.app.controller.viewmodelutil.CanUseReferAFriendImpl
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import androidx.lifecycle.map
import com.android.volley.RequestQueue

/**
 * r is shared by the base class, both delegates and the brand-text lookups.
 */
class ClassDetailsViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    r: Resources
) : LokaliseAwareAndroidViewModel(application, r),
    CanFetchSettings by CanFetchSettingsImpl(application, r),
    CanUseReferAFriend by CanUseReferAFriendImpl(application, r) {

    /**
     * Any stored value that is not a UserModel becomes null, which later selects the default
     * brand.
     */
    private val _user: LiveData<UserModel?> =
        LiveStorageRegistry.userStorage.getUserLiveData(application).map { it as? UserModel }

    private val _userBrandCode: LiveData<String> = _user.map { brandCodeFor(r, it) }

    companion object {
        /**
         * A null user, membership or brand code falls back to R.string.brand.
         */
        private fun brandCodeFor(resources: Resources, userModel: UserModel?): String {
            return userModel?.membership?.brandCode ?: resources.getString(R.string.brand)
        }

        /**
         * Each text's fallback resource is its key plus _ff. For example, brand code "xy" first
         * tries app_class_details_refer_a_friend_title_xy. If getIdentifier returns 0 for that
         * name, the lookup uses the _ff resource, and brand code "ff" resolves to that same
         * resource.
         */
        fun referAFriendBrandedTextFor(
            resources: Resources,
            brandCode: String
        ): ReferAFriendBrandedText = ReferAFriendBrandedText(
            brandedTranslation(
                resources,
                brandCode,
                "app_class_details_refer_a_friend_title",
                R.string.app_class_details_refer_a_friend_title_ff
            ),
            brandedTranslation(
                resources,
                brandCode,
                "app_class_details_refer_a_friend_share_button_hint",
                R.string.app_class_details_refer_a_friend_share_button_hint_ff
            ),
            brandedTranslation(
                resources,
                brandCode,
                "app_class_details_refer_a_friend_rule_disclaimer_text",
                R.string.app_class_details_refer_a_friend_rule_disclaimer_text_ff
            ),
            brandedTranslation(
                resources,
                brandCode,
                "app_class_details_refer_a_friend_rule_disclaimer_text_clickable_part",
                R.string.app_class_details_refer_a_friend_rule_disclaimer_text_clickable_part_ff
            )
        )

        // Looks up the brand specific key, falling back to the bundled string
        private fun brandedTranslation(
            resources: Resources,
            brandCode: String,
            key: String,
            @StringRes keyId: Int
        ) =
            resources.getIdentifier("${key}_$brandCode", "string", resources.getResourcePackageName(keyId))
                .takeIf { it != 0 }
                ?.let { resources.getString(it) }
                ?: resources.getString(keyId)
    }

    // region REFER A FRIEND
    /** The share button: the sharing message is emitted when the member may share. */
    fun triggerReferAFriend() = updateReferralLink()

    /**
     * The texts are recomputed on each brand-code emission, and like any LiveData map they update
     * only while observed.
     */
    val referAFriendBrandedText: LiveData<ReferAFriendBrandedText> =
        _userBrandCode.map {
            referAFriendBrandedTextFor(
                r,
                it
            )
        }

    /**
     * Data class equality lets two emissions with the same four strings compare equal.
     */
    data class ReferAFriendBrandedText(
        @JvmField val referAFriendTitle: String,
        @JvmField val referralButtonText: String,
        @JvmField val rulesDisclaimerText: String,
        @JvmField val rulesDisclaimerTextClickablePart: String
    )
    // endregion
}
