/*
 * Runs a runtime permission request from start to finish. It stores the caller's
 * PermissionCallback under a fixed request code and checks whether the permission is already
 * granted. It then either reports the result at once, shows a rationale dialog, or starts the
 * system prompt. A per-permission "stop asking" flag kept in StorageHolder turns further prompts
 * into immediate denials. Outcomes that arrive later are looked up in the shared callbacks array
 * by the same code.
 */
package com.mimevik.app.manager

import android.app.Activity
import android.content.pm.PackageManager
import android.util.SparseArray
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.mimevik.app.controller.dialog.PermissionDialog
import com.google.gson.reflect.TypeToken
import storage.StorageHolder

@Suppress("DEPRECATION")
object PermissionManager {

    /**
     * requestPermission always stores under the same code, so a newer request replaces an older
     * callback that has not yet been answered.
     */
    val callbacks = SparseArray<PermissionCallback>()

    fun requestPermission(
        activity: Activity,
        permissions: Array<String>,
        rationaleString: String,
        permissionCallback: PermissionCallback
    ) {
        val requestCode = 10000

        try {
            callbacks.put(requestCode, permissionCallback)

            // Only permissions[0] decides the branch, although the whole array is passed on to the
            // dialog and the system request. An empty array throws here and ends in onDenied
            // through the catch.
            if (ContextCompat.checkSelfPermission(activity, permissions[0]) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                // When a rationale should be shown, the PermissionDialog explains it and a
                // PermissionListener receives the activity and the permissions. That happens only
                // while the stop-asking flag is unset.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                    if (!shouldStopAsking(activity, permissions[0])) {
                        val dialog = PermissionDialog(
                            activity,
                            rationaleString,
                            PermissionListener(
                                activity,
                                permissions
                            )
                        ) {}
                        dialog.show()
                    } else {
                        callbacks[requestCode]?.onDenied()
                    }
                } else {
                    // No explanation needed, we can request the permission.
                    if (shouldStopAsking(activity, permissions[0])) {
                        callbacks[requestCode]?.onDenied()
                    } else {
                        // The result arrives later through the activity's permission-result
                        // callback, using requestCode 10000.
                        ActivityCompat.requestPermissions(
                            activity,
                            permissions,
                            requestCode
                        )
                    }
                }
            } else {
                // When the permission is already granted, onGranted fires synchronously, before
                // requestPermission returns.
                callbacks[requestCode]?.onGranted()
            }
        } catch (e: Exception) {
            // Any exception along the way, including a failed check or request, is reported as a
            // denial.
            callbacks[requestCode]?.onDenied()
            e.printStackTrace()
        }
    }

    /**
     * Reads the Boolean stored under "stopAsking" plus the permission name, for example
     * "stopAskingandroid.permission.CAMERA". A missing value, a non-Boolean value or a failed load
     * all count as false.
     */
    private fun shouldStopAsking(activity: Activity, permission: String): Boolean {
        val key = "stopAsking" + permission
        return try {
            StorageHolder.loadValue(activity, key, object : TypeToken<Boolean>() {}.type) as? Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: false
    }

    /**
     * requestPermission calls one of these directly when the outcome is known at once. When it
     * shows a dialog or the system prompt instead, it calls neither of them itself.
     */
    interface PermissionCallback {
        fun onGranted()
        fun onDenied()
    }
}
