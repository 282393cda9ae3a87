/*
 * Tries to open a deep link when the splash screen starts. The link comes from the pending dynamic
 * link or, if there is none, from the intent's data. The encoded path, minus its first character,
 * is stored in the intent as both the path extra and the event extra. DeepLinkHandler then turns
 * the intent into an action to handle. If any step yields null or an empty path, or handle returns
 * false, ifNoDeepLink runs instead.
 */
package com.mimevik.app.controller.activity.splash

import android.content.Intent
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.mimevik.app.model.deeplink.DeepLinkHandler

class DeepLinkSuccessListener(
    val intent: Intent,
    val ifNoDeepLink: () -> Unit,
    val activity: SplashActivity
) : OnSuccessListener<PendingDynamicLinkData?> {

    override fun onSuccess(result: PendingDynamicLinkData?) {
        if (
            with(result?.link ?: intent.data) {
                if (null != this) {
                    with(encodedPath) {
                        if (null != this && isNotEmpty()) {
                            // substring(1) drops the first character, so an encoded path of
                            // "/classes/42" is stored as "classes/42".
                            with(substring(1)) {
                                intent.putExtra("deep_link_path", this)
                                intent.putExtra("deep_link_event", this)
                                with(DeepLinkHandler.from(intent)) {
                                    if (null != this) {
                                        with(toAction()) {
                                            if (null != this) {
                                                return@with handle(activity)
                                            }
                                            false
                                        }
                                    } else {
                                        false
                                    }
                                }
                            }
                        } else {
                            false
                        }
                    }
                } else {
                    false
                }
            }) {
            return
        }
        ifNoDeepLink()
    }
}
