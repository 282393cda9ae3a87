/*
 * Wraps each stored user value (country code, identity tokens, user profile, billing addresses,
 * tier, achievements, memberships and dismissed-message flags) in a live field that pairs a string
 * key with a loader from StorageHolder.userStorage. The overridden fields list hands all of them
 * to the group as one set. Callers get LiveData for country code, user and billing addresses
 * through the context-taking getters, or use the public fields directly.
 */
package com.mimevik.app.util.storage.live

import android.content.Context
import com.mimevik.app.model.AchievementProgressModel
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.model.GamificationModel
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import storage.StorageHolder

class UserLiveStorage : LiveStorageRegistry.LiveStorageGroup() {
    /**
     * This is a getter rather than an initialized val because property initializers run in
     * declaration order, so a list built during construction would hold the fields below while
     * they are still null. The getter reads them on each access and returns a new list every time.
     */
    override val fields: List<LiveField<*>>
        get() = listOf(
            countryCodeField,
            idpSaTokenField,
            idpTokenField,
            userField,
            billingAddressesField,
            selectedBillingAddressField,
            tierField,
            finishedAchievements,
            inProgressAchievements,
            hasDismissedQrRelocatedMessageField,
            hasDismissedSurveyReminderMessageField,
            hasDismissedSingaporeReopeningReminderMessageField,
            hasDismissedSurveyReminderMessageField,
            membershipsField,
            hasDismissedNotificationPermissionMessageField
        )

    /**
     * The bound reference evaluates StorageHolder.userStorage once, when this group is
     * constructed, so every later load calls that same storage instance.
     */
    private val countryCodeField = LiveField<String?>("country_code", StorageHolder.userStorage::loadCountryCode)

    /**
     * Forwards the context unchanged to the field's getLiveData, which supplies the LiveData.
     */
    fun getCountryCodeLiveData(context: Context) = countryCodeField.getLiveData(context)

    /**
     * The two token fields have no getter here, so outside this class they can be reached only
     * through fields.
     */
    private val idpSaTokenField = LiveField<IdpConnectResponse?>("idp_sa_token", StorageHolder.userStorage::loadIdpSaToken)

    private val idpTokenField = LiveField<IdpConnectResponse?>("idp_token", StorageHolder.userStorage::loadIdpToken)

    private val userField = LiveField<UserModel?>("user", StorageHolder.userStorage::loadUser)

    fun getUserLiveData(context: Context) = userField.getLiveData(context)

    private val billingAddressesField = DefaultLiveField<List<BillingAddressModel>?>(
        "billing_address",
        StorageHolder.userStorage::billingAddresses
    )

    private val selectedBillingAddressField = LiveField<BillingAddressModel?>(
        "selected_billing_address",
        StorageHolder.userStorage::selectedBillingAddress
    )

    fun getBillingAddressesLiveData(context: Context) = billingAddressesField.getLiveData(context)

    fun getSelectedBillingAddressLiveData(context: Context) = selectedBillingAddressField.getLiveData(context)

    /**
     * Unlike the private fields above, tier, achievements and the dismissal flags are public vals
     * that callers use directly instead of through getters.
     */
    val tierField = LiveField<GamificationModel?>("tier", StorageHolder.userStorage::loadTier)

    val inProgressAchievements = DefaultLiveField<List<AchievementProgressModel>?>(
        "achievements",
        StorageHolder.userStorage::inProgressAchievements
    )

    val finishedAchievements = DefaultLiveField<List<AchievementProgressModel>?>(
        "finished_achievements",
        StorageHolder.userStorage::finishedAchievements
    )

    /**
     * Memberships, like the tokens, have no LiveData getter and can be reached only through
     * fields.
     */
    private val membershipsField = LiveField<List<MembershipModel>?>(
        "memberships",
        StorageHolder.userStorage::memberships
    )

    /**
     * The dismissal flags are typed as non-null Boolean, while the other fields allow null.
     */
    val hasDismissedQrRelocatedMessageField = DefaultLiveField<Boolean>(
        "has_dismissed_qr_relocated_message",
        StorageHolder.userStorage::hasDismissedQrRelocatedMessage
    )

    val hasDismissedSurveyReminderMessageField = DefaultLiveField<Boolean>(
        "has_dismissed_survey_message",
        StorageHolder.userStorage::hasDismissedSurveyReminderMessage
    )

    val hasDismissedSingaporeReopeningReminderMessageField = DefaultLiveField<Boolean>(
        "has_dismissed_singapore_reopening_message",
        StorageHolder.userStorage::hasDismissedSingaporeReopeningReminderMessage
    )

    val hasDismissedNotificationPermissionMessageField = DefaultLiveField<Boolean>(
        "has_dismissed_survey_message",
        StorageHolder.userStorage::hasDismissedNotificationPermissionMessage
    )
}
