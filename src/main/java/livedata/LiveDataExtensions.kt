package livedata

import androidx.lifecycle.LiveData
import app.shared.SharedUtils

/**
 * The live value that follows this one through [mapper] (SharedUtils.observeOnce as an
 * extension).
 */
fun <X, Y> LiveData<X>.observeOnce(mapper: (X) -> Y): LiveData<Y> = SharedUtils.observeOnce(this, mapper)
