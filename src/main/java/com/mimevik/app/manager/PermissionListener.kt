package com.mimevik.app.manager

import android.app.Activity
import androidx.core.app.ActivityCompat
import com.mimevik.app.controller.dialog.PermissionDialog

/**
 * Answers the permission rationale dialog for one PermissionManager request: confirming asks the
 * system for the permissions, refusing reports the request as denied to its waiting callback.
 */
class PermissionListener(
    private val activity: Activity,
    private val permissions: Array<String>
) : PermissionDialog.PermissionListener {

    override fun onAcceptChanged(checked: Boolean) {
        if (!checked) {
            // The callback is removed with its answer, so a refusal followed by the dialog's
            // dismissal reports the denial once.
            PermissionManager.callbacks[REQUEST_CODE]?.let { callback ->
                PermissionManager.callbacks.remove(REQUEST_CODE)
                callback.onDenied()
            }
        }
    }

    override fun onConfirm() {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE)
    }

    private companion object {
        /** The request code PermissionManager files its callbacks under. */
        const val REQUEST_CODE = 10000
    }
}
