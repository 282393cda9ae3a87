/*
 * Handles Activity Result API callbacks for three fragments, chosen by type, and casts both the
 * fragment and the result to match it, so a wrong pairing throws ClassCastException. Type 0
 * handles the pass purchase result from HomeTabChoosePassFragment. Type 1 takes a Boolean
 * permission answer for HomeTabMainFragment's profile header. Any other type takes a Boolean
 * permission answer for FeedbackFragment.
 */
package com.mimevik.app.controller.fragment.tabhome

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.m2
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackFragment
import com.mimevik.app.fitnessfirst.R
import app.soltetia.BackNavigationFragment

class TabHomeResultCallback<O>(private val fragment: BackableNamedFragment, private val type: Int) :
    ActivityResultCallback<O> {
    // type selects which fragment registered this callback
    override fun onActivityResult(o: O) {
        when (type) {
            0 -> {
                val choosePassFragment = fragment as HomeTabChoosePassFragment
                val result = o as ActivityResult
                // -1 is Activity.RESULT_OK; a cancelled or failed purchase leaves the screen as it
                // is.
                if (result.resultCode == -1) {
                    // After a purchase, the user is moved to BackNavigationFragment. A bundle with
                    // the club's analytics name and country code is then built, holding null
                    // values when club is null.
                    choosePassFragment.startFragment(BackNavigationFragment())
                    choosePassFragment.activity?.let { activity ->
                        val bundle = Bundle()
                        bundle.putString("club_name", choosePassFragment.club?.analyticsName())
                        bundle.putString("country_code", choosePassFragment.club?.countryCode)
                        m2.h0(activity, "daily_pass_purchased", bundle)
                    }
                }
            }
            1 -> {
                val mainFragment = fragment as HomeTabMainFragment
                val granted = o as Boolean
                // A denied request makes the profile header show that notifications are disabled.
                mainFragment.profileHeaderViewModel.showNotificationsAreDisabled = !granted
            }
            else -> {
                val feedbackFragment = fragment as FeedbackFragment
                val isGranted = o as Boolean
                if (isGranted) {
                    // A granted permission opens the picker on external images, limited to image
                    // MIME types. The chosen picture comes back through FeedbackFragment's own
                    // launcher.
                    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    intent.type = "image/*"
                    feedbackFragment.startForChoosePictureActivityResult.launch(intent)
                } else {
                    Toast.makeText(
                        feedbackFragment.context,
                        R.string.app_file_permission_denied_alert,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

}
