package com.mimevik.app.util.livedataktx

/** A live value that its owner sets (setValue on the main thread, postValue from any thread). */
open class MutableLiveValue<T> : ObservableLiveData<T>()
