/*
 * Reads per-user data by fixed keys from StorageHolder: the tier, identity-provider tokens,
 * profile, billing addresses, achievements, memberships and dismissed-message flags. The earlier
 * readers repeat the null-context and try/catch logic inline, while the later ones route through
 * the private load helper, which does the same. Every reader returns null, an empty list or false
 * instead of throwing, so a missing context, an absent value and a failed decode look the same to
 * callers.
 */
package com.mimevik.app.util.storage.constant

import android.content.Context
import com.mimevik.app.model.AchievementProgressModel
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.model.GamificationModel
import com.mimevik.app.model.MembershipModel
import java.lang.reflect.Type
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.google.gson.reflect.TypeToken
import storage.StorageHolder

object UserStorage {
    fun loadTier(context: Context?): GamificationModel? = if (context == null) null
    else try {
        StorageHolder.loadValue(context, "tier", object : TypeToken<GamificationModel>() {}.type) as? GamificationModel
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }

    /**
     * The two IdpConnectResponse readers differ only in key: idp_token here and idp_sa_token
     * below.
     */
    fun loadIdpToken(context: Context?): IdpConnectResponse? = if (context == null) null
    else try {
        StorageHolder.loadValue(context, "idp_token", object : TypeToken<IdpConnectResponse>() {}.type) as? IdpConnectResponse
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }

    fun loadIdpSaToken(context: Context?): IdpConnectResponse? = if (context == null) null
    else try {
        StorageHolder.loadValue(context, "idp_sa_token", object : TypeToken<IdpConnectResponse>() {}.type) as? IdpConnectResponse
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }

    fun loadUser(context: Context?): UserModel? = if (context == null) null
    else try {
        StorageHolder.loadValue(context, "user", object : TypeToken<UserModel>() {}.type) as? UserModel
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }

    fun loadCountryCode(context: Context?): String? {
        return if (context == null) null
        else try {
            // TypeToken<String> is used even for a plain String; a stored value of another type
            // yields null through the as? cast.
            StorageHolder.loadValue(context, "country_code", object : TypeToken<String>() {}.type) as? String
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * Returns the raw value or null. Each caller casts it with as? and chooses its own default, so
     * a value of the wrong type is treated like a missing one.
     */
    private fun load(context: Context?, key: String, type: Type): Any? = if (context == null) null
    else try {
        StorageHolder.loadValue(context, key, type)
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }

    fun billingAddresses(context: Context?): List<BillingAddressModel> =
        load(context, "billing_address", object : TypeToken<List<BillingAddressModel>>() {}.type) as? List<BillingAddressModel> ?: listOf()

    /**
     * Stored under its own key; nothing here checks that it appears in billingAddresses.
     */
    fun selectedBillingAddress(context: Context?): BillingAddressModel? =
        load(context, "selected_billing_address", object : TypeToken<BillingAddressModel>() {}.type) as? BillingAddressModel

    fun inProgressAchievements(context: Context?): List<AchievementProgressModel> =
        load(context, "achievements", object : TypeToken<List<AchievementProgressModel>>() {}.type) as? List<AchievementProgressModel> ?: listOf()

    fun finishedAchievements(context: Context?): List<AchievementProgressModel> =
        load(context, "finished_achievements", object : TypeToken<List<AchievementProgressModel>>() {}.type) as? List<AchievementProgressModel> ?: listOf()

    /**
     * Unlike the other lists here, memberships stays nullable, so callers can tell nothing stored
     * or a failed load from a stored empty list.
     */
    fun memberships(context: Context?): List<MembershipModel>? =
        load(context, "memberships", object : TypeToken<List<MembershipModel>>() {}.type) as? List<MembershipModel>

    /** The has_dismissed_* flags are false until the message is dismissed. */
    fun hasDismissedQrRelocatedMessage(context: Context?): Boolean =
        load(context, "has_dismissed_qr_relocated_message", Boolean::class.javaObjectType) as? Boolean ?: false

    /**
     * Boolean::class.javaObjectType requests java.lang.Boolean so the result can be cast with as?
     * Boolean; null becomes false.
     */
    fun hasDismissedSurveyReminderMessage(context: Context?): Boolean =
        load(context, "has_dismissed_survey_message", Boolean::class.javaObjectType) as? Boolean ?: false

    fun hasDismissedSingaporeReopeningReminderMessage(context: Context?): Boolean =
        load(context, "has_dismissed_singapore_reopening_message", Boolean::class.javaObjectType) as? Boolean ?: false

    fun hasDismissedNotificationPermissionMessage(context: Context?): Boolean =
        load(context, "has_dismissed_survey_message", Boolean::class.javaObjectType) as? Boolean ?: false
}
