package com.mimevik.app.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.mimevik.app.util.livedataktx.MutableLiveValue
import java.util.concurrent.atomic.AtomicBoolean

/** A live value for one-off events: each value set is delivered once, to one observer. */
open class SingleLiveEvent<T> : MutableLiveValue<T>() {
    val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { value ->
            if (pending.compareAndSet(true, false)) observer.onChanged(value)
        }
    }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }
}
