package com.adyen.checkout.components.repository

import tags.TagProvider

/**
 * Contains tags that should be used for repositories.
 */
object RepositoryTags {

    @JvmField
    val tag: String = TagProvider.getTag()
}
