/*
 * Shows a bottom-sheet confirmation before an account deletion request. The constructor gets a
 * view model scoped to the activity and copies its title and button texts into the layout. It also
 * observes the view model's description, so the message updates whenever the grace-duration
 * setting emits. Confirm runs the caller's callback and then dismisses, while cancel only
 * dismisses.
 */
package com.mimevik.app.controller.dialog.confirmdeleteaccount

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

/**
 * An 'Are you sure?' dialog for the user to confirm their account deletion request
 */
class ConfirmDeleteAccountDialog(
    activity: FragmentActivity,
    private val onNextSelected: () -> Unit,
    onCloseSelected: (() -> Unit)?
) : BaseBottomSheetDialog(activity, onCloseSelected ?: {}) {
    override fun getScreen(): Analytics.Screen = Analytics.Screen.DIALOG_DELETE_ACCOUNT_CONFIRMATION
    // Stays null when the activity has no application, and then every text read from it below is
    // null.
    private var viewModel: ConfirmDeleteAccountDialogViewModel? = null

    init {
        activity.application?.let { app ->
            val deleteConfirmDialogViewModelFactory =
                LokaliseAwareViewModelFactory(
                    app,
                    VolleySingleton.getInstance(app).requestQueue,
                    activity.resources
                )
            // Scoped to the activity, so dialogs shown from the same activity reuse one view model
            // instance.
            ViewModelProvider(activity, deleteConfirmDialogViewModelFactory).get(
                ConfirmDeleteAccountDialogViewModel::class.java
            )
                .apply {
                    // The activity is the lifecycle owner here, so this observer stays registered
                    // until the activity is destroyed, not when the dialog closes.
                    descriptionText.observe(activity, ::updateUIWithDescription)
                }.also {
                    viewModel = it
                }
        }

        // This and the following text assignments must come after the view model is assigned
        // above, or they would all read null.
        findViewById<TextView>(R.id.titleTextView)?.let {
            it.text = viewModel?.titleText
        }

        findViewById<AnimatedButton>(R.id.dialogButton)?.let {
            it.text = viewModel?.nextButtonText
        }

        findViewById<AnimatedButton>(R.id.dialogButtonClose)?.let {
            it.text = viewModel?.cancelButtonText
        }

        findViewById<AnimatedButton>(R.id.dialogButton)?.let {
            // The callback runs before dismiss, while the dialog is still showing.
            ViewUtils.setOnClickAction(it) {
                onNextSelected()
                dismiss()
            }
        }

        findViewById<AnimatedButton>(R.id.dialogButtonClose)?.let {
            ViewUtils.setOnClickAction(it) {
                dismiss()
            }
        }
    }

    override fun setContentLayout() {
        setContentView(R.layout.dialog_confirm_delete_account)
    }

    private fun updateUIWithDescription(description: String?) {
        findViewById<TextView>(R.id.message)?.text = description
    }
}
