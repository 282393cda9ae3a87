/*
 * Blocking maintenance notice that closes only through its button, because setCancelable(false)
 * stops back-press and outside-touch cancelling. The companion flag shown is set when the dialog
 * is built and cleared in both invokeDismissCallback and onDetachedFromWindow, so it resets
 * whichever of the two runs.
 */
package com.mimevik.app.controller.dialog

import android.content.Context
import android.view.View
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics

class MaintenanceModeDialog(context: Context, onDismissCallback: () -> Unit)
    : BaseBottomSheetDialog(context, onDismissCallback) {

    override fun getScreen() = Analytics.Screen.DIALOG_MAINTENANCE_MODE

    override fun setContentLayout() {
        setContentView(R.layout.dialog_maintenance_mode)
    }

    override fun getBehaviorMode() = -1

    init {
        findViewById<AnimatedButton?>(R.id.dialogButton)?.setOnClickListener(
            MaintenanceDismissListener()
        )
        setCancelable(false)
        MaintenanceState.shown = true
    }

    override fun invokeDismissCallback() {
        MaintenanceState.shown = false
        super.invokeDismissCallback()
    }

    override fun onDetachedFromWindow() {
        MaintenanceState.shown = false
        super.onDetachedFromWindow()
    }

    /** The dialog button: the only way to close this dialog. */
    private inner class MaintenanceDismissListener : View.OnClickListener {
        override fun onClick(v: View?) {
            dismiss()
        }
    }

    /**
     * There is one flag for this class, shared by every instance; it is separate from the flag of
     * the same name in MaintenanceModeLiteDialog.
     */
    companion object MaintenanceState {
        var shown: Boolean = false
    }

}
