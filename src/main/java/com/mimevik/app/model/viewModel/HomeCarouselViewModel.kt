package com.mimevik.app.model.viewModel

import cg.c_2
import com.mimevik.app.model.HomeCarouselTypeEnum
import java.io.Serializable

data class HomeCarouselViewModel (
        @c_2("resource_id") val resourceId: Int? = null,
        @c_2("title") val title: String,
        @c_2("subtitle") val subtitle: String,
        @c_2("titleVisibility") val titleVisibility: Int,
        @c_2("subtitleVisibility") val subtitleVisibility: Int,
        @c_2("learnMoreVisibility") val learnMoreVisibility: Int,
        @c_2("homeCarouselType") val homeCarouselType: HomeCarouselTypeEnum? = null
) : Serializable {
    companion object {
        /**
         * A fixed serialVersionUID keeps serialized instances readable between builds while the
         * fields stay compatible.
         */
        private const val serialVersionUID: Long = 41L
    }
}
