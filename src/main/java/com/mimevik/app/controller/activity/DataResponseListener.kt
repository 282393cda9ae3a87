/*
 * Handles successful Volley responses for settings, topic groups and the home web view, choosing
 * by kind. Kinds 0 and 1 store filtered data and call onSuccess, while any other kind feeds the
 * home fragment. The first, second and third arguments take a different type in each branch and
 * are cast without checks, so a mismatch throws ClassCastException.
 */
package com.mimevik.app.controller.activity

import app.shared.SharedUtils
import com.android.volley.Response
import com.mimevik.app.controller.fragment.tabhome.main.EvaluateJsRunnable
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.SettingModel
import com.mimevik.app.model.TopicGroupModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.ui.LoadingBar

class DataResponseListener(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) : Response.Listener<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun onResponse(result: Any?) {
        when (kind) {
            // Settings response: keeps only the settings the app knows
            0 -> {
                val loader = first as LoadingBar?
                val activity = second as ParentAppCompatActivity
                val onSuccess = third as () -> Unit
                val response = result as ApiResponse<List<SettingModel>>
                loader?.hide()
                response.data?.let { data ->
                    val desiredSettings = data.filter { it.key in SettingManager.SETTINGS.values().map { setting -> setting.key } } as ArrayList<SettingModel>
                    SharedUtils.saveValue(activity, desiredSettings, "settings")
                }
                onSuccess()
            }

            // Topic groups response: keeps only groups with topics
            1 -> {
                val loader = first as LoadingBar?
                val activity = second as ParentAppCompatActivity
                val onSuccess = third as () -> Unit
                val response = result as ApiResponse<List<TopicGroupModel>>
                loader?.hide()
                response.data?.let { data ->
                    val topicGroups = data.filter { !it.topicIds.isNullOrEmpty() } as ArrayList<TopicGroupModel>
                    SharedUtils.saveValue(activity, topicGroups, "topic_groups")
                }
                onSuccess()
            }

            // Home web view data response
            else -> {
                val fragment = first as HomeTabMainFragment
                val navigationInterface = second as HomeTabMainFragment.EWSNavigationInterface
                val functionName = third as String
                val response = result as ApiResponse<List<Nothing>>
                // items is set first and the runnable is then posted to the view's queue; if
                // navigationInterface.view is null nothing is posted, though items has already
                // changed.
                fragment.items = response.data
                navigationInterface.view?.post(EvaluateJsRunnable(navigationInterface, functionName, fragment))
            }
        }
    }
}
