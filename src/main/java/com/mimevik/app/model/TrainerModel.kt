package com.mimevik.app.model

import app.core.data.settings.SettingsStore
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Model class for trainer
 *
 * @property id identifier
 * @property instructorId instructor identifier
 * @property homeClubId club identifier
 * @property name instructor name
 * @property countryCode country code
 * @property avatar instructor avatar
 */
data class TrainerModel(
    @SerializedName("id")
    var id: Int? = null,
    @SerializedName("instructorId")
    var instructorId: Int? = null,
    @SerializedName("homeClubId")
    var homeClubId: Int? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("country_code")
    var countryCode: String? = null,
    @SerializedName("avatar")
    var avatar: String? = null
) : SettingsStore.Item(), Serializable {

    /**
     * Identity is instructor and country only; id, homeClubId, name and avatar are ignored, so two
     * copies with different avatars compare equal.
     */
    override fun equals(other: Any?) =
        (this === other ||
            (javaClass == other?.javaClass &&
                instructorId == (other as? TrainerModel)?.instructorId &&
                countryCode == (other as? TrainerModel)?.countryCode)
            )

    /**
     * Uses the same two fields as equals, with nulls as 0; instructorId 2 with no country gives
     * 62.
     */
    override fun hashCode() = (instructorId ?: 0) * 31 + (countryCode?.hashCode() ?: 0)

    override fun name() = name

    companion object {
        private const val serialVersionUID = 3L
    }
}
