/*
 * Holds one membership record decoded from keyed serialized data, where every key maps to a
 * constructor field and nearly all fields default to null so absent keys stay unset. Status and
 * VOD level are kept in private raw fields and read through getters that substitute defaults. The
 * nested enums tie wire strings to constants through their keys. Add-on lookup and survey
 * eligibility combine the record with country data and a country code read from storage through a
 * Context.
 */
package com.mimevik.app.model

import android.content.Context
import serialization.SerializedKey
import com.mimevik.app.util.storage.DeserializerImpl
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.mimevik.app.util.storage.constant.UserStorage
import java.io.Serializable
import java.util.Locale

data class MembershipModel(
    @SerializedKey("id") val id: Int? = null,
    @SerializedKey("blocked") val blocked: Boolean? = null,
    @SerializedKey("user_id") val userId: Int? = null,
    @SerializedKey("country_code") val countryCode: String? = null,
    @SerializedKey("member_first_id") val memberFirstId: Int? = null,
    @SerializedKey("member_id") val memberId: Int? = null,
    @SerializedKey("club_id") val clubId: Int? = null,
    @SerializedKey("club_name") val homeClubName: String? = null,
    @SerializedKey("main") val main: Boolean? = null,
    @SerializedKey("subscription_level") val subscriptionLevel: String? = null,
    @SerializedKey("active") val active: Boolean? = null,
    @SerializedKey("in_arrears") val inArrears: Boolean? = null,
    @SerializedKey("brand_code") val brandCode: String? = null,
    @SerializedKey("joined_at") val joinedAt: String? = null,
    @SerializedKey("plan") val plan: PlanModel? = null,
    @SerializedKey("mapCodes") val mapCodes: List<String>? = null,
    @SerializedKey("vod_access") val vodAccess: Boolean = false,
    @SerializedKey("referral_code") var referralCode: String? = null,
    @SerializedKey("castled_user_token") var castledUserToken: String? = null,

    @SerializedKey("member_status") private val mStatus: Status? = null,
    @SerializedKey("payment_status") private val mPaymentStatus: PaymentStatus? = null,
    @SerializedKey("vod_level") private val mVodLevel: VodLevel? = null,
    @SerializedKey("topics") private val addOnTopics: List<TopicModel>? = null,

    // `transient` fields are not included into marshalling
    @SerializedKey("name") @Transient val username: String? = null,
    @SerializedKey("first_name") val firstName: String? = null,
    @SerializedKey("membership_number") val membershipNumber: String? = null,
) : Serializable {

    // A blocked flag of true overrides whatever status was decoded, so blocked=true with
    // member_status "OK" yields SUSPENDED. Otherwise the decoded status is used, and a missing one
    // becomes NOT_DEFINED rather than null.
    fun getStatus(): Status {
        val status = if (blocked == true) Status.MEMBER_STATUS_SUSPENDED else mStatus

        return status ?: Status.MEMBER_STATUS_NOT_DEFINED
    }

    // A missing vod_level reads as NONE, so callers never see null.
    fun getVodLevel(): VodLevel {
        return mVodLevel ?: VodLevel.VOD_LEVEL_NONE
    }

    enum class VodLevel {
        @SerializedKey("tenant")
        VOD_LEVEL_TENANT,
        @SerializedKey("all")
        VOD_LEVEL_ALL,
        @SerializedKey("none")
        VOD_LEVEL_NONE
    }

    enum class PaymentStatus {
        @SerializedKey("Pending")
        PAYMENT_LEVEL_PENDING,
        @SerializedKey("Arrears")
        PAYMENT_LEVEL_ARREARS,
        @SerializedKey("Not Defined")
        PAYMENT_LEVEL_NOT_DEFINED,
        @SerializedKey("OK")
        PAYMENT_LEVEL_OK
    }

    enum class Status {
        @SerializedKey("Banned")
        MEMBER_STATUS_BANNED,
        @SerializedKey("Cancelled")
        MEMBER_STATUS_CANCELLED,
        @SerializedKey("Deceased")
        MEMBER_STATUS_DECEASED,
        @SerializedKey("Express")
        MEMBER_STATUS_EXPRESS,
        @SerializedKey("Frozen")
        MEMBER_STATUS_FROZEN,
        @SerializedKey("Grace")
        MEMBER_STATUS_GRACE,
        @SerializedKey("Joined")
        MEMBER_STATUS_JOINED,
        @SerializedKey("Not defined")
        MEMBER_STATUS_NOT_DEFINED,
        @SerializedKey("OK")
        MEMBER_STATUS_OK,
        @SerializedKey("Prospect")
        MEMBER_STATUS_PROSPECT,
        @SerializedKey("Personal Trainer")
        MEMBER_STATUS_PERSONAL_TRAINER,
        @SerializedKey("Suspended")
        MEMBER_STATUS_SUSPENDED,
        @SerializedKey("Arrears")
        MEMBER_STATUS_ARREARS;

        /**
         * Serializes the constant with the storage serializer and strips double quotes to get its
         * wire string. If serialization throws, the exception is swallowed and the initial empty
         * string is returned.
         */
        fun serializedName(): String {
            var name = ""
            try {
                name = DeserializerImpl.toJson(this).replace("\"", "")
            } catch (ignored: Exception) {}

            return name
        }

        /**
         * Turns spaces into underscores and lowercases with Locale.ROOT, so the result does not
         * depend on the device locale. For example, a wire name of "Personal Trainer" gives
         * "personal_trainer".
         */
        fun snakeName() = serializedName().replace(" ", "_").lowercase(Locale.ROOT)

        companion object {
            const val NON_MEMBER = "Non member"
        }
    }

    fun addOns(context: Context): List<TopicModel> {
        // country topics + addons for the country = actual topics for the user
        val countryTopics = CountryDataStorage.topicsOrEmptyList(context)
        // Keeps a stored country topic only when some member topic matches both its id and its
        // countryCode. The result follows the order of the stored country list. A null member
        // topic list gives an empty result.
        return countryTopics.filter { countryTopic ->
            addOnTopics?.any { it.id == countryTopic.id && it.countryCode == countryTopic.countryCode } ?: run { false }
        }
    }

    // Plain equality on nullable strings, so a null code on the record and a null stored code also
    // count as a match.
    private fun isValidInCurrentCountry(context: Context): Boolean = this.countryCode == UserStorage.loadCountryCode(context)

    // Requires the current-country match and a status of OK, FROZEN or GRACE. Because getStatus
    // maps blocked records to SUSPENDED, a blocked member is never eligible.
    fun isElligibleForMedalliaSurvey(context: Context): Boolean {
        val elligibleMembershipStatuses = listOf(Status.MEMBER_STATUS_OK, Status.MEMBER_STATUS_FROZEN, Status.MEMBER_STATUS_GRACE)
        return isValidInCurrentCountry(context) && elligibleMembershipStatuses.contains(getStatus())
    }

    companion object {
        /**
         * Java serialization compares this value when reading an instance back, and a mismatch
         * fails the read.
         */
        private const val serialVersionUID = 23L
    }
}
