// Stand-in for the Play In-App Review SDK (com.google.android.play:review): builds the review manager.
package com.google.android.play.core.review

import android.content.Context

object ReviewManagerFactory {
    @JvmStatic
    fun create(context: Context): ReviewManager = ReviewManager()
}
