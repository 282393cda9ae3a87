/*
 * The base homepage message: text, an optional icon id and an optional action type, which can be
 * turned into a dismissible variant.
 */
package com.mimevik.app.model.viewModel

import serialization.SerializedKey
import com.mimevik.app.model.HomepageMessageTypeEnum

open class HomepageMessageViewModel(
        @SerializedKey("text")
        val text: String,
        @SerializedKey("iconId")
        val iconId: Int?,
        @SerializedKey("actionType")
        val actionType: HomepageMessageTypeEnum? = null
) {

    /**
     * actionType is not passed on, so the dismissible copy gets the default null action type.
     */
    fun toDismissible(messageName: String, dismissActionType: HomepageMessageTypeEnum?) = DismissibleHomepageMessageViewModel(
            messageName,
            dismissActionType,
            text,
            iconId)
}
