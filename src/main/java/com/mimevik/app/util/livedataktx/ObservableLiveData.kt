package com.mimevik.app.util.livedataktx

import androidx.lifecycle.MediatorLiveData

/**
 * Read side of the app's live values: a LiveData whose current value can be read directly.
 * It is a MediatorLiveData underneath, so every live value can also follow other sources.
 */
open class ObservableLiveData<T> : MediatorLiveData<T>() {
    fun currentValue(): T? = value
}
