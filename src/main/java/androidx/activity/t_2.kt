package androidx.activity

import androidx.lifecycle.LiveData
import app.shared.SharedUtils
import com.mimevik.app.util.livedataktx.MediatorLiveValue
import com.mimevik.app.util.livedataktx.MutableLiveValue
import com.mimevik.app.util.livedataktx.ObservableLiveData

/**
 * The view models' live-value helpers: N turns any live data into one whose current value can be
 * read, and B maps a live value.
 */
object t_2 {

    /** A live value that follows [source], so its current value can be read. */
    @JvmStatic
    fun <T> N(source: LiveData<T>): ObservableLiveData<T> = MediatorLiveValue<T>().apply {
        addSource(source) { value = it }
    }

    /** The live value that follows [source] through [mapper]. */
    @JvmStatic
    fun <X, Y> B(source: MutableLiveValue<X>, mapper: (X) -> Y): ObservableLiveData<Y> = N(SharedUtils.map(source, mapper))
}
