package com.mimevik.app.controller.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A plain message dialog built from string resources: an optional title, the message (formatted
 * with its arguments, if any), a button that closes it and an optional second button that closes
 * it too. Its texts are kept in its arguments, so it comes back the same after recreation.
 */
class SimpleMessageDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val messageRes = args.getInt(ARG_MESSAGE)
        val messageArguments = args.getStringArray(ARG_MESSAGE_ARGUMENTS)
        val message = if (messageArguments.isNullOrEmpty()) getString(messageRes) else getString(messageRes, *messageArguments)
        val builder = AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(args.getInt(ARG_POSITIVE_BUTTON), null)
        args.getInt(ARG_TITLE).takeIf { it != NO_RESOURCE_ID }?.let { builder.setTitle(it) }
        args.getInt(ARG_NEGATIVE_BUTTON).takeIf { it != NO_RESOURCE_ID }?.let { builder.setNegativeButton(it, null) }
        return builder.create()
    }

    companion object {
        /** No such text: no title, or no second button. */
        const val NO_RESOURCE_ID = 0

        private const val TAG = "SimpleMessageDialogFragment"
        private const val ARG_MESSAGE = "message"
        private const val ARG_TITLE = "title"
        private const val ARG_POSITIVE_BUTTON = "positive_button"
        private const val ARG_NEGATIVE_BUTTON = "negative_button"
        private const val ARG_MESSAGE_ARGUMENTS = "message_arguments"

        /** Shows [messageRes] with a [positiveButtonRes] button. */
        @JvmStatic
        fun createWith(fragmentManager: FragmentManager, messageRes: Int, positiveButtonRes: Int): SimpleMessageDialogFragment =
            createWith(fragmentManager, messageRes, NO_RESOURCE_ID, positiveButtonRes, NO_RESOURCE_ID, null)

        /**
         * Shows [messageRes], formatted with [messageArguments], under [titleRes], with a
         * [positiveButtonRes] button and, unless it is NO_RESOURCE_ID, a [negativeButtonRes] one.
         */
        @JvmStatic
        fun createWith(
            fragmentManager: FragmentManager,
            messageRes: Int,
            titleRes: Int,
            positiveButtonRes: Int,
            negativeButtonRes: Int,
            messageArguments: Array<String>?,
        ): SimpleMessageDialogFragment = SimpleMessageDialogFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_MESSAGE, messageRes)
                putInt(ARG_TITLE, titleRes)
                putInt(ARG_POSITIVE_BUTTON, positiveButtonRes)
                putInt(ARG_NEGATIVE_BUTTON, negativeButtonRes)
                putStringArray(ARG_MESSAGE_ARGUMENTS, messageArguments)
            }
            show(fragmentManager, TAG)
        }
    }
}
