package com.mimevik.app.controller.viewmodelutil

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.MediatorLiveData
import com.mimevik.app.controller.fragment.checkout.CheckoutFunctionMapper
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import app.shared.SharedUtils

/**
 * Exposes the stored country's clubs, passed through CheckoutFunctionMapper(5), as whether any of
 * them allows checkout.
 */
class CountryViewModel(application: Application, resources: Resources) : CanCheckAiaStatus {
    override val aiaOn = MediatorLiveData<Boolean>()

    init {
        val mapped = SharedUtils.map(
            LiveStorageRegistry.countryDataStorage.clubsField.getLiveData(application)
        ) { clubs -> CheckoutFunctionMapper(5).apply(clubs) as Boolean }
        // MediatorLiveData only observes its sources while it has an active observer, so aiaOn
        // stays unset until something observes it.
        aiaOn.addSource(mapped) { aiaOn.value = it }
    }
}
