/*
 * Handles a tap on the camera choice in the attachment dialog. It hides popUpSelection, then does
 * one of three things: requests the CAMERA permission, starts the image-capture intent through the
 * fragment's startForTakePhotoActivityResult launcher, or only closes the dialog.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import android.view.View
import com.mimevik.app.fitnessfirst.R

class CameraOptionClickListener(val fragment: FeedbackFragment, val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.view?.findViewById<View>(R.id.popUpSelection)?.visibility = View.GONE
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // A missing context counts as permission not granted, so the permission request runs
        // instead of the camera.
        val mediaPermissionGot = fragment.context?.run {
            androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        } ?: false
        if (!mediaPermissionGot) {
            dialog.dismiss()
            fragment.cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        } else if (takePictureIntent.resolveActivity(fragment.requireActivity().packageManager) != null) {
            fragment.startForTakePhotoActivityResult.launch(takePictureIntent)
            dialog.dismiss()
        } else {
            dialog.dismiss()
        }
    }
}
