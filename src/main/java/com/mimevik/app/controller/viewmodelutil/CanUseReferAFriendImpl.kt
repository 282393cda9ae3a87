/*
 * Derives refer-a-friend state from live user, country and settings data. The membership's
 * referral code and the configured link are combined into a sharing message. canShare is true only
 * when a message exists, the membership's country matches the stored country code, and the member
 * is not cancelled, banned or deceased. Each mediator recomputes through a companion function that
 * reads the other sources' current values. updateReferralLink posts the current message on
 * shareMessageEvent when sharing is allowed.
 */
package com.mimevik.app.controller.viewmodelutil

import localization.ResourceText
import android.app.Application
import android.content.res.Resources
import androidx.activity.t_2
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import app.shared.SharedUtils

class CanUseReferAFriendImpl(application: Application, resources: Resources) : CanUseReferAFriend {

    val user = LiveStorageRegistry.userStorage.getUserLiveData(application)
    /**
     * Null when the stored user is not a UserModel or has no membership.
     */
    val membership = SharedUtils.map(user) { user ->
        (user as? UserModel)?.membership
    }
    val countryCode = LiveStorageRegistry.userStorage.getCountryCodeLiveData(application)

    // Refer-a-friend URL, blank values become null
    val referAFriendLink = t_2.B(
        CanFetchSettingsImpl(application, resources)
            .getLiveStringSettingWithMembership(SettingManager.SETTINGS.REFER_A_FRIEND_LINK)) { link ->
            if ((link as? String).isNullOrBlank()) null else link as String
    }

    /**
     * The mediator re-posts each mapped referral code unchanged.
     */
    private val referrerId = SharedUtils.map(membership) { model ->
        model?.referralCode
    }.let { source ->
        MediatorLiveValue<String?>().apply {
            addSource(source) { value = it }
        }
    }
    /**
     * Rebuilt whenever the user, the link or the referral code changes.
     */
    private val sharingMessage = MediatorLiveValue<String?>().apply {
        addSource(user) {
            buildSharingMessage(this@CanUseReferAFriendImpl, resources, this)
        }
        addSource(referAFriendLink) {
            buildSharingMessage(this@CanUseReferAFriendImpl, resources, this)
        }
        addSource(referrerId) {
            buildSharingMessage(this@CanUseReferAFriendImpl, resources, this)
        }
    }

    private val hasSharingMessage = t_2.N(SharedUtils.map(sharingMessage) { message ->
        message != null
    })
    /**
     * Recomputed on any change to the membership, the country code or whether a message exists.
     */
    override val canShare: ObservableLiveData<Boolean> = MediatorLiveValue<Boolean>().apply {
        addSource(membership) {
            updateCanShare(this@CanUseReferAFriendImpl, this)
        }
        addSource(countryCode) {
            updateCanShare(this@CanUseReferAFriendImpl, this)
        }
        addSource(hasSharingMessage) {
            updateCanShare(this@CanUseReferAFriendImpl, this)
        }
    }

    // Events
    override val shareMessageEvent = SingleLiveEvent<String>()

    val canReferAFriend = canShare
    val referralId = referrerId
    val shareMessage = shareMessageEvent

    override fun updateReferralLink() {
        // Nothing is posted when sharing is not allowed or no message has been built.
        if (canShare.currentValue() == true)
            sharingMessage.currentValue()?.let {
                shareMessageEvent.value = it
            }
    }

    companion object {

        @JvmStatic
        fun updateCanShare(impl: CanUseReferAFriendImpl, target: MediatorLiveValue<Boolean>) {
            // Without a country code the function returns early, and canShare keeps its previous
            // value.
            val country = impl.countryCode.currentValue() ?: return
            val model = impl.membership.value
            val canDisplay = impl.hasSharingMessage.currentValue() ?: false
            val isSameCountry =
                model != null &&
                model.countryCode == country &&
                !listOf(
                    MembershipModel.Status.MEMBER_STATUS_CANCELLED,
                    MembershipModel.Status.MEMBER_STATUS_BANNED,
                    MembershipModel.Status.MEMBER_STATUS_DECEASED)
                    .contains(model.getStatus())
            target.value = canDisplay && isSameCountry
        }

        @JvmStatic
        fun buildSharingMessage(impl: CanUseReferAFriendImpl, resources: Resources, target: MediatorLiveValue<String?>) {
            val link = impl.referAFriendLink.currentValue() as String?
            val id = impl.referrerId.currentValue()
            val user = impl.user.currentValue() as? UserModel
            val brand = user?.membership?.brandCode ?: resources.getString(R.string.brand)
            // Both a link and a referral code are needed. Otherwise the message is set to null,
            // which the hasSharingMessage map turns into false.
            if (link != null && id != null) {
                // Example: link base with code 42 becomes base?referrerid=42, while base?x=1
                // becomes base?x=1&referrerid=42.
                val customizedReferralLink = link + (if (link.contains("?")) '&' else '?') + "referrerid=$id"
                // The brand-and-country key goes to ResourceText along with the code and link. The
                // built-in string, formatted with the same two arguments, is passed alongside
                // them.
                val key = "app_refer_a_friend_sharing_message_${brand}_${impl.countryCode.value}"
                val args = listOf(id, customizedReferralLink)
                val value = resources.getString(R.string.app_refer_a_friend_sharing_message_ff_id, id, customizedReferralLink)
                target.value = ResourceText.resolveText(resources, key, args, value)
            } else
                target.value = null
        }

    }

}
