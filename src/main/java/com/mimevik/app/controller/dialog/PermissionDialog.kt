/*
 * Bottom sheet that shows a permission message and reports the user's choice to a
 * PermissionListener. Accept sets the accepted flag, reports true, calls onConfirm, then
 * dismisses. Refuse reports false and dismisses. invokeDismissCallback also reports false whenever
 * accepted is still false, so closing without accepting counts as a refusal.
 */
package com.mimevik.app.controller.dialog

import android.content.Context
import android.widget.TextView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics

class PermissionDialog(
    context: Context,
    message: String,
    permissionManager: PermissionListener,
    onDismissCallback: () -> Unit
): BaseBottomSheetDialog(
    context = context,
    onDismissCallback = onDismissCallback
) {

    companion object {

        private const val DEFAULT_FLAG = 0
    }

    /**
     * Stays false unless accept was tapped, and invokeDismissCallback reads it to decide whether
     * to report a refusal.
     */
    private var accepted = false

    private val listener: PermissionListener = permissionManager

    init {
        findViewById<TextView>(R.id.tvMessage)!!
            .text = message

        findViewById<AnimatedButton>(R.id.acceptButton)!!
            .setOnClickListener {
                // Set before dismiss() so a later invokeDismissCallback does not report false
                // after an accept.
                accepted = true
                listener.onAcceptChanged(true)
                listener.onConfirm()
                dismiss()
            }

        findViewById<AnimatedButton>(R.id.refuseButton)!!
            .setOnClickListener {
                listener.onAcceptChanged(false)
                dismiss()
            }
    }

    override fun getScreen(): Analytics.Screen =
        Analytics.Screen.DIALOG_PERMISSION_ANDROID

    override fun invokeDismissCallback() {
        super.invokeDismissCallback()
        if (!accepted)
            listener.onAcceptChanged(false)
    }

    override fun setContentLayout() {
        setContentView(R.layout.dialog_permission)
    }

    interface PermissionListener {

        fun onAcceptChanged(checked: Boolean)

        fun onConfirm()
    }
}
