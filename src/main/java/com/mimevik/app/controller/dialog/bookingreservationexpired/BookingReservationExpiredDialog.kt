/*
 * Shows a bottom sheet telling the user that a booking reservation expired, with title, message
 * and button text taken from a view model; the button only dismisses the sheet.
 */
package com.mimevik.app.controller.dialog.bookingreservationexpired

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.controller.dialog.BaseBottomSheetDialog
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import extensions.ViewUtils

class BookingReservationExpiredDialog(
    activity : FragmentActivity,
    onDismissListener: () -> Unit
) : BaseBottomSheetDialog(
        activity,
        onDismissListener
) {

    override fun getScreen() = Analytics.Screen.DIALOG_BOOKING_RESERVATION_EXPIRED

    var viewModel : BookingReservationExpiredDialogViewModel?  = null

    init {
        // The view model comes from the activity's ViewModelProvider, so it is scoped to the
        // activity, not to this dialog. If the activity has no application, viewModel stays null
        // and the three texts below are set to null.
        activity.application?.let {
            viewModel = ViewModelProvider(activity, LokaliseAwareViewModelFactory(
                    it,
                    VolleySingleton.getInstance(it).requestQueue,
                    activity.resources
            )).get(BookingReservationExpiredDialogViewModel::class.java)
        }

        findViewById<TextView>(R.id.titleTextView)?.text = viewModel?.titleText
        findViewById<TextView>(R.id.message)?.text = viewModel?.descriptionText
        findViewById<AnimatedButton>(R.id.dialogButton)?.text = viewModel?.nextButtonText

        // The button is looked up again here to attach the dismiss action.
        findViewById<AnimatedButton>(R.id.dialogButton)?.let { button ->
            ViewUtils.setOnClickAction(button) {
                dismiss()
            }
        }
    }

    override fun setContentLayout() {
        setContentView(R.layout.dialog_booking_reservation_expired)
    }
}
