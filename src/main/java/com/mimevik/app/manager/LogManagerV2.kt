/*
 * Writes a verbose Logcat entry under the given tag, with a null message and throwable.
 */
package com.mimevik.app.manager

import android.util.Log
import kotlin.jvm.internal.Lambda

internal class LogManagerV2 : Lambda<Int>(0), (String) -> Int {
    override fun invoke(sourceTag: String) = Log.v(sourceTag, null, null)
}
