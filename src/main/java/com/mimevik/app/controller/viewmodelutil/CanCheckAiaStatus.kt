package com.mimevik.app.controller.viewmodelutil

import androidx.lifecycle.LiveData

/**
 * Whether the stored country's clubs take purchases in the app (any club allows checkout). View
 * models take it by delegation to CountryViewModel.
 */
interface CanCheckAiaStatus {
    val aiaOn: LiveData<Boolean>
}
