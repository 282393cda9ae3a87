/*
 * Wraps a URL as a no-argument function that, when invoked, parses it and hands a view intent to
 * AppUtils.startActivitySafely.
 */
package com.mimevik.app.controller.fragment.other.upgradeform.vod

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.util.AppUtils

// Opens the terms and conditions link
internal class TermsUrlAction(val activity: FragmentActivity, val url: String) : () -> Unit {
    override fun invoke() {

        AppUtils.startActivitySafely(activity, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
