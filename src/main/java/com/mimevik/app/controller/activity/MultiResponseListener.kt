/*
 * Dispatches a successful response by kind, and casts target, activity, payload and extra to
 * different types in each branch. Kind 0 finishes an instructors fetch in this order: it hides the
 * loader, saves the instructors under "instructors" with the country code set, sends the local
 * "ParentActivity.instructorsDownloaded" broadcast, then calls onSuccess. Any other kind passes
 * everything to ClassDetailsFragment.handleBookOrWaitlistResponse.
 */
package com.mimevik.app.controller.activity

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Response
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar
import app.shared.SharedUtils
import java.io.Serializable

class MultiResponseListener(val target: Any?, val activity: ParentAppCompatActivity?,
                            val payload: Any?, val extra: Any?, val kind: Int
) : Response.Listener<Any> {
    override fun onResponse(response: Any) {
        when (kind) {
            0 -> {
                val countryCode = extra as String
                val onSuccess = payload as () -> Unit
                val loader: LoadingBar? = target as LoadingBar?
                val apiResponse = response as ApiResponse<*>
                loader?.hide()
                // instructors are stored sorted by name, ignoring case, and tagged with the country code
                (apiResponse.data as List<InstructorModel>?)
                    ?.sortedWith(InstructorNameComparator<InstructorModel>(String.CASE_INSENSITIVE_ORDER))
                    ?.map {
                        // map changes each model in place and returns it, so the saved list holds
                        // the same objects with countryCode set.
                        it.countryCode = countryCode
                        it
                    }
                    ?.let { SharedUtils.saveValue(activity!!, it, "instructors") }

                // Branch 0 needs a non-null activity, since !! throws here and in the save
                // otherwise. The broadcast is sent even when the data was null and nothing was
                // saved.
                LocalBroadcastManager.getInstance(activity!!).sendBroadcast(Intent("ParentActivity.instructorsDownloaded"))
                onSuccess()
            }
            else -> ClassDetailsFragment.handleBookOrWaitlistResponse(target as ClassDetailsFragment?,
                activity as HomeActivity?,
                payload as ClassModel?,
                extra as ((Boolean) -> Unit)?,
                response as ApiResponse<*>)
        }
    }

}
