package com.mimevik.app.util.livedataktx

import androidx.lifecycle.LiveData

/** A live value computed from other live values: onChanged runs whenever the source changes. */
open class MediatorLiveValue<T> : MutableLiveValue<T>() {
    fun <S> observeSource(source: LiveData<S>, onChanged: (S) -> Unit) {
        addSource(source) { onChanged(it) }
    }
}
