/*
 * Forwards each value from one LiveData observer to a static handler picked by an integer
 * itemType, along with a target view model, resources and a MediatorLiveValue. Two constructors
 * fix the type for a known target (1 for the search results model, 0 for the sessions pager
 * model). The third constructor takes any target and an explicit type. Each branch casts both
 * target and value, so they must match what that handler expects.
 */
package com.mimevik.app.controller.fragment.tabactivity.sessionslist

import android.content.res.Resources
import androidx.lifecycle.Observer
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipViewModel
import com.mimevik.app.controller.viewmodelutil.CanUseReferAFriendImpl
import com.mimevik.app.util.livedataktx.MediatorLiveValue

class ObserverDispatcher : Observer<Any?> {

    private val target: Any
    private val itemType: Int
    private val resources: Resources
    private val liveValue: MediatorLiveValue<*>

    constructor(resources: Resources, target: HomeTabSearchResultViewModel, liveValue: MediatorLiveValue<*>) {
        itemType = 1
        this.resources = resources
        this.target = target
        this.liveValue = liveValue
    }

    constructor(viewModel: ActivityTabSessionsListPagerViewModel, liveValue: MediatorLiveValue<*>, resources: Resources) {
        itemType = 0
        target = viewModel
        this.liveValue = liveValue
        this.resources = resources
    }

    /**
     * Use this constructor for type 2 or above; any type other than 0, 1 or 2 goes to the
     * refer-a-friend refresh.
     */
    constructor(target: Any, resources: Resources, liveValue: MediatorLiveValue<*>, itemType: Int) {
        this.itemType = itemType
        this.target = target
        this.resources = resources
        this.liveValue = liveValue
    }

    /**
     * A value of the wrong runtime type for the chosen branch throws ClassCastException; the last
     * branch ignores the value.
     */
    override fun onChanged(value: Any?) {
        if (itemType == 0) {
            ActivityTabSessionsListPagerViewModel.refreshMembershipQrOnCardsChange(target as ActivityTabSessionsListPagerViewModel, liveValue, resources, value as List<*>)
        } else if (itemType == 1) {
            HomeTabSearchResultViewModel.onConfigRefineSettingsChanged(resources, target as HomeTabSearchResultViewModel, liveValue, value as Boolean)
        } else if (itemType == 2) {
            MoreTabMembershipViewModel.onCountryCodeChanged(target as MoreTabMembershipViewModel, resources, liveValue, value as String)
        } else {
            CanUseReferAFriendImpl.refreshReferAFriend(target as CanUseReferAFriendImpl, resources, liveValue)
        }
    }
}
