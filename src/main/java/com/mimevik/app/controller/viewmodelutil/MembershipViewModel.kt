package com.mimevik.app.controller.viewmodelutil

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.LiveData
import com.mimevik.app.controller.fragment.tabhome.searchresults.MembershipListObserver
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.viewModel.MembershipCardViewModel
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData

/**
 * A list of memberships shown as cards, one of them selected. The cards are rebuilt by
 * MembershipListObserver whenever the list or the selection changes.
 */
class MembershipViewModel(
    application: Application,
    resources: Resources,
    membershipSource: LiveData<*>
) {

    @Suppress("UNCHECKED_CAST")
    val memberships: ObservableLiveData<List<MembershipModel>> = MediatorLiveValue<List<MembershipModel>>().apply {
        observeSource(membershipSource) { value = it as List<MembershipModel>? }
    }

    val selectedIndex = MutableLiveValue<Int>()

    private val membershipCardList = MediatorLiveValue<Any>().apply {
        addSource(memberships, MembershipListObserver(this@MembershipViewModel, this, application, resources))
        addSource(selectedIndex, MembershipListObserver(this@MembershipViewModel, this, application, resources))
    }

    @Suppress("UNCHECKED_CAST")
    val membershipCardsLive: ObservableLiveData<List<MembershipCardViewModel>> =
        membershipCardList as ObservableLiveData<List<MembershipCardViewModel>>

    /** The membership at the selected index; unset while the list is unknown. */
    val selectedMembershipLive: ObservableLiveData<MembershipModel> = MediatorLiveValue<MembershipModel>().apply {
        val update = { _: Any? ->
            memberships.value?.getOrNull(selectedIndex.value ?: 0)?.let { value = it }
            Unit
        }
        observeSource(memberships, update)
        observeSource(selectedIndex, update)
    }

    /** An index outside the list is ignored. */
    fun selectMembership(index: Int) {
        val size = memberships.value?.size ?: return
        if (index in 0 until size) selectedIndex.value = index
    }

    /**
     * Keeps a selection that is still in the list; otherwise selects the main membership, or the
     * first one. Setting the value again makes the observers rebuild the cards.
     */
    fun refreshSelection() {
        val list = memberships.value.orEmpty()
        val current = selectedIndex.value
        selectedIndex.value = if (current != null && current in list.indices) {
            current
        } else {
            list.indexOfFirst { it.main == true }.takeIf { it >= 0 } ?: 0
        }
    }
}
