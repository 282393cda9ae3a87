/*
 * Routes a click to one of several screen actions, chosen by the integer type given at
 * construction, and casts the held instance to the class that action needs. Type 0 acts on a
 * payment sheet fragment, 1 reports from a rate-instructor dialog, 3 opens an attachment picker
 * for feedback, and 2 or any other value triggers the host activity's back navigation. Type and
 * instance must be paired correctly, because each branch casts with `as` and a mismatch throws
 * ClassCastException.
 */
package app.checkout.ui

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.m2
import addon.BackPressFragment
import com.mimevik.app.controller.dialog.RateInstructorDialog
import com.mimevik.app.controller.fragment.auth.loginemail.OnClickDispatcher
import com.mimevik.app.controller.fragment.tabmore.feedback.CameraOptionClickListener
import com.mimevik.app.controller.fragment.tabmore.feedback.FeedbackFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.GalleryOptionClickListener
import com.mimevik.app.fitnessfirst.R
import notificationpreferences.NotificationPreferencesFragment

/**
 * Click listener shared by several screens; [type] selects which action runs on [instance].
 */
class DispatchingClickListener(
    val type: Int,
    val instance: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val typeInstance = instance as PaymentSheetFragment
                val tag = PaymentSheetFragment.TAG
                typeInstance.z().t()
            }
            1 -> {
                val typeInstance = instance as RateInstructorDialog
                val rating = RateInstructorDialog.DEFAULT_CODE
                // The dialog's instructor and the dialog itself are both handed to the dialog's
                // own listener.
                typeInstance.listener.onRateInstructor(typeInstance.instructor, typeInstance)
            }
            2 -> {
                val typeInstance = instance as BackPressFragment
                val stableMarker = BackPressFragment.stableMarker
                // Going through OnBackPressedDispatcher lets registered back callbacks run before
                // the default handling; if the fragment is detached, activity is null and the safe
                // calls do nothing.
                typeInstance.activity?.onBackPressedDispatcher?.onBackPressed()
            }
            3 -> {
                val typeInstance = instance as FeedbackFragment
                val stableId = FeedbackFragment.stableMarker
                val activity = typeInstance.activity
                // The event is logged only while the fragment has an activity, but the dialog
                // below is built either way.
                if (activity != null) {
                    val bundle = Bundle()
                    m2.h0(activity, "app_event_add_feedback_attachment", bundle)
                }
                // Dialog offering to take a picture or pick one from the gallery
                val builder: AlertDialog.Builder = AlertDialog.Builder(typeInstance.context)
                val inflater = typeInstance.layoutInflater
                val layoutId = R.layout.custom_alert_dialog
                // Inflating with a null parent lets the AlertDialog supply the container, so root
                // layout params from the XML are not applied.
                val dialogView = inflater.inflate(layoutId, null)
                val closePopup: TextView = dialogView.findViewById(R.id.closePopup)
                val takePicture: TextView? = dialogView.findViewById(R.id.takePictureBtn)
                val chooseFromGallery: TextView? = dialogView.findViewById(R.id.choosePictureBtn)
                builder.setView(dialogView)
                // The dialog is created before the option listeners are attached, because each
                // listener is constructed with this dialog instance.
                val dialog = builder.create()
                // The camera and gallery buttons are read as nullable, so a layout without one of
                // them simply leaves that option out.
                if (takePicture != null) {
                    takePicture.setOnClickListener(CameraOptionClickListener(typeInstance, dialog))
                }
                if (chooseFromGallery != null) {
                    chooseFromGallery.setOnClickListener(
                        GalleryOptionClickListener(
                            typeInstance,
                            dialog
                        )
                    )
                }
                closePopup.setOnClickListener(OnClickDispatcher(dialog, 6))
                dialog.show()
            }
            else -> {
                // Types 2 and 4 upward, and negative values, all reach this branch, so the
                // instance must be a NotificationPreferencesFragment.
                val typeInstance = instance as NotificationPreferencesFragment
                val NO_VALUE = NotificationPreferencesFragment.NO_VALUE
                typeInstance.activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }
    }
}
