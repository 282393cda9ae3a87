/*
 * Handles a notification asking the user to rate an instructor. Like the class-details action, it
 * reads the class from notification_class_model and restarts HomeActivity on the booking tab. Its
 * launch action, however, marks the class details fragment with rateDialogPending before
 * navigating. handle also first stores the class's country code when no non-blank one is saved.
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
import com.mimevik.app.util.storage.constant.UserStorage

import app.shared.SharedUtils

open class RateInstructorAction(data: Map<String, String>) : OnStartActionHandler(data) {

    class RateInstructorLaunchAction(val id: Int, val countryCode: String?) : ParentAppCompatActivity.LaunchAction
    {
        override fun execute(activity: ParentAppCompatActivity)
        {
            val classFragment = ClassDetailsFragment.Factory.create(id, countryCode)
            // Set before navigateTo so the flag is already on the fragment when it is shown.
            classFragment.rateDialogPending = true
            FragmentNavigator.navigateTo(activity, activity.supportFragmentManager, classFragment);
        }
    }

    companion object {
        private const val CLASS_MODEL = "notification_class_model"
    }

    private val classModel = data[CLASS_MODEL]?.let { DeserializerImpl.fromJson(it, ClassModel::class.java) as ClassModel? }

    override fun handle(context: Context): Boolean {

        // Null if the model or its classId is missing; handle then returns false without saving or
        // starting anything.
        val id = classModel?.classId?.toInt()

        if (classModel != null && id != null)
        {
            val countryCode = classModel.countryCode()

            // save the class's country code when none is stored yet
            val clonedCountryCode = UserStorage.loadCountryCode(context)
            // An existing non-blank country code is left unchanged; only a null or blank stored
            // value is replaced.
            if (clonedCountryCode == null || clonedCountryCode.isBlank()) {
                SharedUtils.saveValue(context, (countryCode as Any), "country_code")
            }

            val intent = Intent(context, HomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("tab", FragmentHistoryManagerWithHomeTabs.Tab.BOOKING)
            intent.putExtra("launch_action", RateInstructorLaunchAction(id, countryCode))
            context.startActivity(intent)

            return true
        }

        return false
    }
}
