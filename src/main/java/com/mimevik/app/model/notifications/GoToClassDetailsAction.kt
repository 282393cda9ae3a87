/*
 * Handles a notification that opens a class's details. The class is read from JSON under the
 * notification_class_model key, and handle restarts HomeActivity on the booking tab with a launch
 * action that, when executed, navigates to that class's details fragment.
 */
package com.mimevik.app.model.notifications

import android.content.Context
import android.content.Intent

import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs
import com.mimevik.app.manager.FragmentNavigator
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.interfaces.OnStartActionHandler
import com.mimevik.app.util.storage.DeserializerImpl

class GoToClassDetailsAction(data: Map<String, String>) : OnStartActionHandler(data) {

    /**
     * Carries only the id and country code, the two values ClassDetailsFragment.Factory.create
     * needs to rebuild the fragment.
     */
    class GoToClassDetailsLaunchAction(val id: Int, val countryCode: String?) : ParentAppCompatActivity.LaunchAction
    {
        override fun execute(activity: ParentAppCompatActivity)
        {
            FragmentNavigator.navigateTo(activity, activity.supportFragmentManager, ClassDetailsFragment.Factory.create(id, countryCode));
        }
    }

    companion object {
        private const val CLASS_MODEL = "notification_class_model"
    }

    /**
     * Null when the key is absent; otherwise it is whatever the deserializer returns for that
     * JSON, which may itself be null.
     */
    private val classModel = data[CLASS_MODEL]?.let { DeserializerImpl.fromJson(it, ClassModel::class.java) as ClassModel? }

    override fun handle(context: Context): Boolean {
        // Null if the model or its classId is missing, in which case handle returns false and
        // starts nothing.
        val id = classModel?.classId?.toInt()

        if (classModel != null && id != null)
        {
            val countryCode = classModel.countryCode()

            val intent = Intent(context, HomeActivity::class.java)
            // CLEAR_TASK with NEW_TASK makes HomeActivity the root of a fresh task and discards
            // any existing one; NEW_TASK also allows starting from a non-activity context.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("tab", FragmentHistoryManagerWithHomeTabs.Tab.BOOKING)
            intent.putExtra("launch_action", GoToClassDetailsLaunchAction(id, countryCode))
            context.startActivity(intent)

            return true
        }

        return false
    }
}
