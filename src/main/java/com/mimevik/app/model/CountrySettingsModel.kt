/*
 * Gson-mapped, Serializable holder for max_class_price, which stays null when the JSON omits it.
 */
package com.mimevik.app.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CountrySettingsModel constructor(
    @field:SerializedName("max_class_price") val maxClassPrice: Float? = null
): Serializable {
    companion object {
        private const val serialVersionUID = 35L;
    }
}
