package com.mimevik.app.controller.adapter

import android.app.AlertDialog
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.view.m2
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.model.SolteTiaModel
import com.mimevik.app.model.TopicModel

/**
 * actionType decides the casts. 0 expects TopicPickerAdapter and TopicModel, 1 expects a
 * SolteTiaModel callback, and any other value expects HomeTabMainFragment and AlertDialog. A
 * mismatched pair throws ClassCastException.
 */
class DispatchClickListener(
    val actionType: Int,
    val target: Any,
    val payload: Any
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(actionType) {
            0 -> (target as TopicPickerAdapter).listener.onTopicSelected(payload as TopicModel)
            1 -> (target as (SolteTiaModel) -> Unit).invoke(payload as SolteTiaModel)
            else -> {
                val fragment = target as HomeTabMainFragment
                val dialog = payload as AlertDialog
                val context = fragment.requireContext()
                // Record the enable-notification event
                m2.h0(context, "app_event_enable_notification", Bundle())
                // POST_NOTIFICATIONS is a runtime permission only from API 33; below that only the
                // dialog closes.
                if (Build.VERSION.SDK_INT >= 33) {
                    fragment.requestPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
                }
                // Dismissed on every path through this branch, after any permission request.
                dialog.dismiss()
            }
        }
    }
}
