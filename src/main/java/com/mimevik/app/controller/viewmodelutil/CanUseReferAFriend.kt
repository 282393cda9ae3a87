package com.mimevik.app.controller.viewmodelutil

import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.ObservableLiveData

/**
 * Refer a friend from a view model: whether the member may share, the message to share when
 * asked, and the ask itself.
 */
interface CanUseReferAFriend {
    val canShare: ObservableLiveData<Boolean>
    val shareMessageEvent: SingleLiveEvent<String>
    fun updateReferralLink()
}
