/*
 * Builds the text and lists shown in the membership section of the More tab from the stored user
 * and country code. The user live value feeds the membership, the modular flag, the add-on list
 * and the booking-limit disclaimer. The modular flag in turn picks the section title and the empty
 * add-on message, each derived through SharedUtils.map with the given lambda. The access bullets
 * are a MediatorLiveValue with three sources, and each source's callback rebuilds the whole list
 * from current values, so the result does not depend on which source fired.
 */
package com.mimevik.app.controller.fragment.tabmore.membership

import localization.ResourceText
import android.app.Application
import android.content.res.Resources
import androidx.activity.t_2
import androidx.lifecycle.LiveData
import com.android.volley.RequestQueue
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import app.shared.SharedUtils

class MoreTabMembershipViewModel(
    application: Application,
    requestQueue: RequestQueue,
    r: Resources
) : LokaliseAwareAndroidViewModel(application, r) {

    private val _user: ObservableLiveData<UserModel?>
    val membership: LiveData<MembershipModel?>
    private val _countryCode: ObservableLiveData<String?>
    private val _isModular: ObservableLiveData<Boolean>

    val toolbarTitle: String
    val membershipSectionTitle: LiveData<String>
    val infoDisclaimerValue: LiveData<String?>
    val addonList: LiveData<List<TopicModel>>
    val membershipAccessBullets: MediatorLiveValue<List<String>>
    val addonListEmptyError: LiveData<String>


    init {
        val storage = LiveStorageRegistry.userStorage
        _user = storage.getUserLiveData(application)
        _countryCode = storage.getCountryCodeLiveData(application)

        val _user = this._user
        // A user counts as modular only when present and without full access; a null user yields
        // false, so the non-modular strings are shown.
        _isModular = t_2.N(SharedUtils.map(_user) { user: UserModel? ->
            user != null && !user.hasFullAccess
        })

        toolbarTitle = r.getString(R.string.membership_title)
        // Comparing with true treats a null flag like false and picks the non-modular text.
        addonListEmptyError = SharedUtils.map(_isModular) { modular: Boolean? ->
            if (modular == true) r.getString(R.string.membership_addons_empty_modular)
            else r.getString(R.string.membership_addons_empty_non_modular)
        }
        membershipSectionTitle = SharedUtils.map(_isModular) { modular: Boolean? ->
            if (modular == true) r.getString(R.string.membership_section_title_modular)
            else r.getString(R.string.membership_section_title_non_modular)
        }
        membership = SharedUtils.map(_user) { user: UserModel? -> user?.membership }
        // With no membership the add-on list is empty rather than null.
        addonList = SharedUtils.map(membership) { model: MembershipModel? ->
            model?.addOns(application) ?: emptyList()
        }
        // The booking limit is looked up for the user's country code, which is null when no user
        // is stored, and is formatted into the disclaimer text.
        infoDisclaimerValue = SharedUtils.map(_user) { user: UserModel? ->
            val bookingLimit = SettingManager.getSetting(
                application,
                SettingManager.SETTINGS.BOOKING_LIMIT,
                null,
                user?.countryCode,
                null
            )
            // No disclaimer when the booking limit setting is "-1"
            if (bookingLimit != "-1") r.getString(R.string.membership_section_booking_limit_disclaimer, bookingLimit)
            else null
        }

        // The mediator is built as a local first so the callbacks below can pass it as the target
        // before the property is assigned.
        val membershipAccessBullets = MediatorLiveValue<List<String>>()
        membershipAccessBullets.observeSource(membership) { updateAccessBullets(r, membershipAccessBullets) }
        membershipAccessBullets.observeSource(_countryCode) { updateAccessBullets(r, membershipAccessBullets) }
        membershipAccessBullets.observeSource(_isModular) { updateAccessBullets(r, membershipAccessBullets) }
        this.membershipAccessBullets = membershipAccessBullets
    }

    // Rebuilds the access bullets; nothing is emitted until the country code is known.
    private fun updateAccessBullets(r: Resources, target: MediatorLiveValue<List<String>>) {
        val countryCode = _countryCode.currentValue() ?: return
        val value = membership.value
        val hasVodAccess = value != null && value.vodAccess
        // The title key combines VOD level and country: VOD_LEVEL_ALL with country code "de" reads
        // "upgrade_form_vod_offer_pro_plus_title_de", while any other level or no VOD access gives
        // no title.
        val vodTitle = if (hasVodAccess && value?.getVodLevel() == MembershipModel.VodLevel.VOD_LEVEL_TENANT) {
            ResourceText.getStringByKey(r, "upgrade_form_vod_offer_pro_title_$countryCode")
        } else if (hasVodAccess && value?.getVodLevel() == MembershipModel.VodLevel.VOD_LEVEL_ALL) {
            ResourceText.getStringByKey(r, "upgrade_form_vod_offer_pro_plus_title_$countryCode")
        } else {
            null
        }
        val vodBullet = if (vodTitle != null) {
            r.getString(R.string.app_membership_access_to_x_bullet_point, vodTitle)
        } else {
            null
        }
        // An unknown modular flag is treated as non-modular.
        val modular = _isModular.currentValue() ?: false
        val firstBullet = r.getString(R.string.membership_rules_bullet_1)
        val secondBullet = when (modular) {
            true -> r.getString(R.string.membership_rules_bullet_2_modular)
            false -> r.getString(R.string.membership_rules_bullet_2_non_modular)
        }
        // listOfNotNull drops the VOD bullet when it is null, so the list holds two or three items
        // and always starts with the first rule bullet.
        target.value = listOfNotNull(firstBullet, secondBullet, vodBullet)
    }
}
