/*
 * Builds membership card view models from a MembershipViewModel and stores the list in a mediator
 * value whenever an observed source changes. Only caseIndex 1 does work. The observed value is
 * ignored and the data is reread from the owner each time, so one observer can be attached to
 * several sources.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import localization.ResourceText
import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.Observer
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.MembershipViewModel
import com.mimevik.app.model.countryFromCode
import com.mimevik.app.model.MembershipModel
import com.mimevik.app.model.viewModel.MembershipCardViewModel
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import java.util.Locale

/**
 * caseIndex 1 rebuilds membership cards.
 */
class MembershipListObserver : Observer<Any?> {
    val caseIndex: Int
    private val application: Application
    private val resources: Resources
    /**
     * Held as Any; case 1 casts it to MembershipViewModel and throws if it is another type.
     */
    val owner: Any
    val target: MediatorLiveValue<Any>

    constructor(caseIndex: Int, application: Application, resources: Resources, model: LokaliseAwareAndroidViewModel, target: MediatorLiveValue<Any>) {
        this.caseIndex = caseIndex
        this.owner = model
        this.target = target
        this.resources = resources
        this.application = application
    }

    constructor(membershipViewModel: MembershipViewModel, membershipCardList: MediatorLiveValue<Any>, application: Application, resources: Resources) {
        this.caseIndex = 1
        this.owner = membershipViewModel
        this.target = membershipCardList
        this.application = application
        this.resources = resources
    }

    override fun onChanged(p0: Any?) {
        when (caseIndex) {
            1 -> {
                // With no list yet, the target keeps its previous value.
                val memberships = (owner as MembershipViewModel).memberships.value ?: return
                // With no selection, the first card is marked selected.
                val selectedIndex = (owner as MembershipViewModel).selectedIndex.value ?: 0

                val cards = memberships.mapIndexed { index: Int, membership: MembershipModel ->
                    val countryModel = application.countryFromCode(membership.countryCode)
                    // An unknown country code passes an empty string to resolveText.
                    val countryName = ResourceText.resolveText(resources, countryModel?.name ?: "")
                    // Card fields are the username or first name, then the drawable named logo_
                    // plus the lowercase brand (brand FF gives logo_ff), or null when
                    // getIdentifier returns 0. Next come the membershipNumber or memberFirstId as
                    // text, the brand code or empty, the selected flag and the country name.
                    MembershipCardViewModel(
                        membership.username ?: membership.firstName,
                        membership.brandCode?.lowercase(Locale.ROOT).let { brandCode ->
                            resources.getIdentifier("logo_$brandCode", "drawable", application.packageName).takeIf { it != 0 }?.let { resourceId -> resources.getDrawable(resourceId, null) }
                        },
                        membership.membershipNumber ?: "${membership.memberFirstId}",
                        membership.brandCode ?: "",
                        selectedIndex == index,
                        countryName
                    )
                }
                target.value = cards
            }
        }
    }
}
