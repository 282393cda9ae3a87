package com.mimevik.app.util

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.android.volley.RequestQueue
import java.lang.reflect.Constructor

/**
 * Builds the screens' view models with the resources the screen reads its texts from (so they
 * follow the screen's language and brand) and the app's request queue. A view model takes
 * (Application, RequestQueue, Resources), (Application, Resources) or (Application); the first
 * of these that it declares is used.
 */
class LokaliseAwareViewModelFactory(
    val application: Application,
    val requestQueue: RequestQueue,
    val resources: Resources,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val candidates: List<Array<Any>> = listOf(
            arrayOf(application, requestQueue, resources),
            arrayOf(application, resources),
            arrayOf(application),
        )
        for (args in candidates) {
            val constructor = modelClass.constructors.firstOrNull { accepts(it, args) } ?: continue
            return modelClass.cast(constructor.newInstance(*args))!!
        }
        throw IllegalArgumentException("${modelClass.name} has no (Application[, RequestQueue], Resources) constructor")
    }

    private fun accepts(constructor: Constructor<*>, args: Array<Any>): Boolean {
        val types = constructor.parameterTypes
        return types.size == args.size && types.indices.all { types[it].isInstance(args[it]) }
    }
}
