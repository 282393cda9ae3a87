/*
 * Handles a penalty notification in two ways. handle restarts HomeActivity with a launch action
 * that calls goToPenalty("notification") on it. getLiveAction instead supplies an action that
 * requests the user's penalty through the user API. onPenaltyLoaded writes the loaded penalty into
 * a copy of the stored user, and onPenaltyError passes request errors to VolleyErrorHandler.
 */
package com.mimevik.app.model.notifications

import android.content.Context
import android.content.Intent

import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.ErrorDispatcher
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.ResponseDispatcher
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.model.PenaltyModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.interfaces.OnStartActionHandler
import com.mimevik.app.model.responses.ApiErrorResponse
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.storage.DeserializerImpl
import com.mimevik.app.util.storage.constant.UserStorage
import com.mimevik.app.util.volley.VolleyErrorHandler

import app.shared.SharedUtils

open class GoToPenaltyAction(data: Map<String, String>) : OnStartActionHandler(data) {

    class GoToPenaltyLaunchAction : ParentAppCompatActivity.LaunchAction {
        /**
         * Does nothing when the activity is not a HomeActivity, because of the safe cast.
         */
        override fun execute(activity: ParentAppCompatActivity)
        {
            (activity as? HomeActivity)?.goToPenalty("notification")
        }
    }

    class GoToPenaltyLiveAction : ParentAppCompatActivity.LaunchAction
    {
        override fun execute(activity: ParentAppCompatActivity)
        {
            // Queues the request on the activity's own request queue. The tag lets requests under
            // it be cancelled together through the queue's cancelAll for that tag.
            activity.requestQueue.add(WebServiceManager.getApis().getUserApi().createPenaltyRequest(
                    activity,
                    ResponseDispatcher<ApiResponse<PenaltyModel>>(2, activity),
                    ErrorDispatcher(6, activity)
            ).setTag("HomeActivity"))
        }

        companion object {
            @JvmStatic
            fun onPenaltyLoaded(activity: ParentAppCompatActivity, apiResponse: ApiResponse<*>) {
                // store a copy of the saved user carrying the loaded penalty
                val user = UserStorage.loadUser(activity)
                // Round-tripping through JSON yields a separate UserModel, so setting the penalty
                // does not change the object returned by loadUser; a null result saves nothing.
                val clonedUser = DeserializerImpl.fromJson(DeserializerImpl.toJson(user), UserModel::class.java) as UserModel?
                if (clonedUser != null) {
                    // Whatever getData returns, null included, becomes the penalty before the copy
                    // is saved under the "user" key.
                    clonedUser.penalty = apiResponse.getData<PenaltyModel>()
                    SharedUtils.saveValue(activity, clonedUser, "user")
                }
            }

            @JvmStatic
            fun onPenaltyError(activity: ParentAppCompatActivity, volleyError: VolleyError) {
                VolleyErrorHandler.handleError(
                        activity,
                        volleyError,
                        null,
                        false,
                        false
                )
            }
        }
    }

    override fun handle(context: Context): Boolean {
        val intent = Intent(context, HomeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("launch_action", GoToPenaltyLaunchAction())
        context.startActivity(intent)
        // Always reports the notification as handled, since it needs no data from the
        // notification.
        return true
    }

    /**
     * Returns a new fetching action on each call rather than a navigating one.
     */
    override fun getLiveAction(): ParentAppCompatActivity.LaunchAction {
        return GoToPenaltyLiveAction()
    }
}
