/*
 * Shows the bottom sheet that confirms a delete-account request. The view model comes from the
 * activity's ViewModelProvider and gives a fixed title and button text, plus a description that
 * updates whenever the grace-duration setting emits. The description is observed with the activity
 * as lifecycle owner, and the button only dismisses the dialog.
 */
package com.mimevik.app.controller.dialog.deleteaccountsubmitted

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.controller.dialog.BaseBottomSheetDialog
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import extensions.setOnClickAction

class DeleteAccountSubmittedDialog(
    activity: FragmentActivity,
    onDismissCallback: () -> Unit,
) : BaseBottomSheetDialog(activity, onDismissCallback) {

    override fun getScreen(): Analytics.Screen = Analytics.Screen.DIALOG_DELETE_ACCOUNT_SUBMITTED

    var viewModel: DeleteAccountSubmittedDialogViewModel? = null

    init {
        // If the activity has no application, viewModel stays null, so the title and button text
        // below are set to null.
        activity.application?.let { app ->
            viewModel = ViewModelProvider(
                activity,
                LokaliseAwareViewModelFactory(
                    app,
                    VolleySingleton.getInstance(app).requestQueue,
                    activity.resources
                )
            )[DeleteAccountSubmittedDialogViewModel::class.java]
                .also { viewModel ->
                    viewModel.descriptionText.observe(activity) { description ->
                        this.findViewById<TextView>(R.id.descriptionTextView)?.text = description
                    }
                }
        }
        // Each lookup uses ?., so a layout without the view is skipped silently instead of
        // throwing.
        this.findViewById<TextView>(R.id.titleTextView)?.text =
            viewModel?.titleText
        this.findViewById<AnimatedButton>(R.id.dialogButton)
            ?.text = viewModel?.nextButtonText
        this.findViewById<AnimatedButton>(R.id.dialogButton)
            ?.setOnClickAction {
                dismiss()
            }
    }


    override fun setContentLayout() {
        this.setContentView(R.layout.dialog_delete_account_submitted)
    }

    companion object {
        const val DEFAULT_VALUE2 = 0
    }
}
