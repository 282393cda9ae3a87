/*
 * Writes a warning under the given tag through the Throwable-only overload, passing null.
 */
package com.mimevik.app.manager

import android.util.Log
import kotlin.jvm.internal.Lambda

internal class LogManagerW3 : Lambda<Int>(0), (String) -> Int {
    override fun invoke(sourceTag: String) = Log.w(sourceTag, null as Throwable?)
}
