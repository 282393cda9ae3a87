package com.mimevik.app.model

import serialization.SerializedKey
import java.io.Serializable

/**
 * The signed-in person as the backend returns it (GET /mobile/v4/user/me) and as the app stores it
 * under "user". Also the body of profile updates, which send only the fields they set.
 */
data class UserModel(
    @SerializedKey("id") val id: Int? = null,
    @SerializedKey("email") val email: String? = null,
    @SerializedKey("country_code") val countryCode: String? = null,
    @SerializedKey("last_name") var lastName: String? = null,
    @SerializedKey("first_name") var firstName: String? = null,
    @SerializedKey("phone") var phone: String? = null,
    /** "yyyy-MM-dd". */
    @SerializedKey("date_of_birth") var dateOfBirth: String? = null,
    @SerializedKey("emergency_contact_name") var emergencyContact: String? = null,
    @SerializedKey("emergency_contact_phone") var emergencyPhone: String? = null,
    /** Identity-provider subject id of the account. */
    @SerializedKey("uid") val uid: String? = null,
    /** URL of the profile picture. */
    @SerializedKey("avatar") var avatar: String? = null,
    /** The Facebook account linked for sign-in, if any. */
    @SerializedKey("facebook") val facebook: String? = null,
    /** "km" or "miles". */
    @SerializedKey("measurement_unit") val measurementUnit: String? = null,
    @SerializedKey("tax_number") val taxNumber: String? = null,
    @SerializedKey("passport_number") val passportNumber: String? = null,
    /** Senior citizen / person with disability card number (Philippines). */
    @SerializedKey("scpwd_number") val scpwdNumber: String? = null,
    @SerializedKey("has_full_access") private val fullAccess: Boolean? = null,
    @SerializedKey("is_member") private val member: Boolean? = null,
    @SerializedKey("membership") val membership: MembershipModel? = null,
    @SerializedKey("penalty") var penalty: PenaltyModel? = null,
    @SerializedKey("preferences") val preferences: NotificationPreferencesModel? = null,
    @SerializedKey("account_deletion_state") var accountDeletionState: AccountDeletionStateEnum? = null,
) : Serializable {

    /** A member is a user with a membership (is_member, or a membership when the flag is missing). */
    val isMember: Boolean
        @JvmName("isMemberProperty") get() = member ?: (membership != null)

    fun isMember(): Boolean = isMember

    /** Whether the membership gives access to every club (a missing flag counts as limited). */
    val hasFullAccess: Boolean
        get() = fullAccess == true

    /** Suspended from booking: the penalty is active. */
    val isPenalised: Boolean
        get() = penalty?.active == true

    /** "First Last", or the one that is set; null when neither is. */
    fun name(): String? =
        listOfNotNull(firstName?.trim(), lastName?.trim()).filter { it.isNotEmpty() }
            .joinToString(" ").ifEmpty { null }


    companion object {
        private const val serialVersionUID = 1L
    }
}
