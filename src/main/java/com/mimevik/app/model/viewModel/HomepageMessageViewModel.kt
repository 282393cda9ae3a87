package com.mimevik.app.model.viewModel

import cg.c_2
import com.mimevik.app.model.HomepageMessageTypeEnum

open class HomepageMessageViewModel(
        @c_2("text")
        val text: String,
        @c_2("iconId")
        val iconId: Int?,
        @c_2("actionType")
        val actionType: HomepageMessageTypeEnum? = null
) {

    /**
     * actionType is not passed on, so the dismissible copy always has a null actionType.
     */
    fun toDismissible(messageName: String, dismissActionType: HomepageMessageTypeEnum?) = DismissibleHomepageMessageViewModel(
            messageName,
            dismissActionType,
            text,
            iconId)
}
