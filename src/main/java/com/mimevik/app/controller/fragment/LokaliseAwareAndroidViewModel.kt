/*
 * Base AndroidViewModel that also keeps the given Resources for subclasses to read strings from.
 */
package com.mimevik.app.controller.fragment

import android.app.Application
import android.content.res.Resources

open class LokaliseAwareAndroidViewModel(
    application: Application,
    val resources: Resources,
) : androidx.lifecycle.AndroidViewModel(application) {

    fun name() : String = javaClass.simpleName
}
