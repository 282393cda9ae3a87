// Stand-in for Firebase Dynamic Links (the service is shut down and its SDK needs it): only the
// members the app calls. A link can't be resolved through the service, so the pending link is the
// URI the app was opened with, or none.
package com.google.firebase.dynamiclinks

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class PendingDynamicLinkData(val link: Uri?)

class FirebaseDynamicLinks private constructor() {
    fun getDynamicLink(intent: Intent?): Task<PendingDynamicLinkData?> =
        Tasks.forResult(intent?.data?.let { PendingDynamicLinkData(it) })

    companion object {
        private val instance = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance() = instance
    }
}
