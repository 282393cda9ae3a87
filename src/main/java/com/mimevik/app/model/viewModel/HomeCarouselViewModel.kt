/*
 * A serializable carousel entry with a title and subtitle, an optional resource id and carousel
 * type, and separate visibility values for the title, subtitle and learn-more parts.
 */
package com.mimevik.app.model.viewModel

import serialization.SerializedKey
import com.mimevik.app.model.HomeCarouselTypeEnum
import java.io.Serializable

data class HomeCarouselViewModel (
        @SerializedKey("resource_id") val resourceId: Int? = null,
        @SerializedKey("title") val title: String,
        @SerializedKey("subtitle") val subtitle: String,
        @SerializedKey("titleVisibility") val titleVisibility: Int,
        @SerializedKey("subtitleVisibility") val subtitleVisibility: Int,
        @SerializedKey("learnMoreVisibility") val learnMoreVisibility: Int,
        @SerializedKey("homeCarouselType") val homeCarouselType: HomeCarouselTypeEnum? = null
) : Serializable {
    companion object {
        /**
         * This fixed version id keeps Java-serialized instances readable. Changing it makes data
         * serialized earlier fail to deserialize.
         */
        private const val serialVersionUID: Long = 41L
    }
}
