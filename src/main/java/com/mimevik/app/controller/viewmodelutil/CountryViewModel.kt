package com.mimevik.app.controller.viewmodelutil

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.o0_2
import com.mimevik.app.controller.fragment.checkout.CheckoutFunctionMapper
import com.mimevik.app.util.storage.live.LiveStorageRegistry
import app.shared.SharedUtils

/**
 * Exposes the stored country data, passed through CheckoutFunctionMapper(5), as an array of
 * strings.
 */
class CountryViewModel(application: Application, resources: Resources) {
    val countries = MediatorLiveData<Array<String>>()

    init {
        val mapped = SharedUtils.observeOnce(
            LiveStorageRegistry.countryDataStorage.countryDataHolder.getLiveData(application),
            CheckoutFunctionMapper(5)
        )
        // MediatorLiveData only observes its sources while it has an active observer, so countries
        // stays unset until something observes it.
        countries.addSource(mapped, o0_2(countries))
    }
}
