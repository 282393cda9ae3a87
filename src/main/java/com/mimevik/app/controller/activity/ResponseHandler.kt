/*
 * Acts as a Volley success listener that uses kind to pick a branch. Kind 0 stores a downloaded
 * topic list and signals completion, and every other kind finishes an IDP connect step by storing
 * the token and loading the user. data, activity and success are untyped and cast per branch, so
 * callers must pass the types each branch expects or a cast throws.
 */
package com.mimevik.app.controller.activity

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Response
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.model.SubTopicModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.mimevik.app.ui.LoadingBar
import app.shared.SharedUtils

class ResponseHandler(
    private val kind: Int,
    val data: Any?,
    val activity: Any?,
    val success: Any?
) : Response.Listener<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun onResponse(response: Any?) {
        when (kind) {
            0 -> {
                // 1.) hide the 'loading' progress bar
                // 2.) sort the sub-topics of each topic
                // 3.) store the topics in shared preferences
                (data as? LoadingBar)?.hide()
                val activity = activity as ParentAppCompatActivity
                val success = success as () -> Unit
                (response as ApiResponse<*>).data?.let { list ->
                    val topics = list as List<TopicModel>

                    // Each topic's sub-topics are replaced by a copy sorted with
                    // SubTopicNameComparator over case-insensitive order; a null list stays null.
                    topics.forEach { topic ->
                        topic.subTopics = topic.subTopics?.sortedWith<SubTopicModel>(SubTopicNameComparator(String.CASE_INSENSITIVE_ORDER, activity))
                    }

                    SharedUtils.saveValue(activity, topics, "topics")
                }

                // send out the signal that we've successfully downloaded the topics
                LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("ParentActivity.topicsDownloaded"))
                success.invoke()
            }
            else -> {
                val viewModel = data as CanInteractWithIdpImpl
                val countryCode = activity as String
                val callbacks = success as RequestCallbacks<UserModel>
                // The pending count is decremented first, so 2 becomes 1; a null value throws
                // because of the !! operator.
                viewModel.pendingRequestCount.value = viewModel.pendingRequestCount.value!! - 1
                SharedUtils.saveValue(viewModel.application, (response as IdpConnectResponse), "idp_token")
                // The token is saved under "idp_token" before the user lookup starts.
                viewModel.loadUserByToken(countryCode, callbacks)
            }
        }
    }
}
