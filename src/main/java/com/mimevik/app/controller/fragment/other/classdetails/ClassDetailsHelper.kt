/*
 * Groups an activity-result callback that ignores its result with four small static helpers for
 * hashing, string building and error logging.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import java.io.IOException
import java.util.Date

class ClassDetailsHelper : ActivityResultCallback<ActivityResult> {

    // The result is not used
    override fun onActivityResult(result: ActivityResult) {
    }

    companion object {
        @JvmStatic
        fun combineHash(value: Int, accumulator: Int, multiplier: Int): Int {
            // For an Int, hashCode() is the value itself, so (3, 10, 31) gives (3 + 10) * 31 =
            // 403; overflow wraps silently.
            return (value.hashCode() + accumulator) * multiplier
        }

        @JvmStatic
        fun appendMessage(e: IOException, builder: StringBuilder): String {
            // A null message is appended as the text "null".
            builder.append(e.message)
            return builder.toString()
        }

        @JvmStatic
        fun concat(s: String, o: Any?): String {
            return StringBuilder(s).append(o).toString()
        }

        @JvmStatic
        fun printStackTraceAndNow(e: Exception): Date {
            e.printStackTrace()
            // The returned Date is taken after the trace is printed.
            return Date()
        }
    }
}
