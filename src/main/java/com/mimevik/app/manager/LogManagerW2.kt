/*
 * Writes a warning Logcat entry under the given tag, with a null message and throwable.
 */
package com.mimevik.app.manager

import android.util.Log
import kotlin.jvm.internal.Lambda

internal class LogManagerW2 : Lambda<Int>(0), (String) -> Int {
    override fun invoke(sourceTag: String) = Log.w(sourceTag, null, null)
}
