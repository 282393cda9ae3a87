/*
 * Routes an Activity Result callback to one of two fragments, chosen by the kind code given at
 * construction. Kind 0 expects a HomeTabMainFragment and an ActivityResult. On RESULT_OK it
 * refreshes the profile header's flag for disabled notifications. Any other kind expects a
 * FeedbackFragment and a Boolean permission result. True launches an image-capture intent through
 * the fragment's photo launcher, and false shows a short denial toast.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackFragment
import com.mimevik.app.fitnessfirst.R

class ActivityResultHandler(
    private val fragment: BackableNamedFragment,
    private val kind: Int
) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        when (kind) {
            0 -> {
                // The cast throws if kind 0 is paired with any other fragment type, so kind and
                // fragment must always be chosen together.
                val homeFragment = fragment as HomeTabMainFragment
                if ((result as ActivityResult).resultCode == Activity.RESULT_OK) {
                    homeFragment.profileHeaderViewModel
                        .showNotificationsAreDisabled = homeFragment.areNotificationsDisabled()
                }
            }
            else -> {
                val feedbackFragment = fragment as FeedbackFragment
                // A null or non-Boolean result throws on this cast.
                if (result as Boolean) {
                    val intent = Intent("android.media.action.IMAGE_CAPTURE")
                    intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
                    feedbackFragment.startForTakePhotoActivityResult.launch(intent)
                } else {
                    Toast.makeText(
                        feedbackFragment.context,
                        R.string.app_camera_permission_denied_alert,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
