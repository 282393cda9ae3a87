/*
 * Handles a tap on the gallery choice in the attachment dialog. It hides popUpSelection and picks
 * the read permission that fits the OS level. Then it requests that permission, opens the image
 * picker, or only closes the dialog when no app handles the pick.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.MediaStore
import android.view.View
import com.mimevik.app.fitnessfirst.R

class GalleryOptionClickListener(val fragment: FeedbackFragment, val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.view?.findViewById<View>(R.id.popUpSelection)?.visibility = View.GONE
        // API 33 introduced READ_MEDIA_IMAGES for image access, and older releases use
        // READ_EXTERNAL_STORAGE. The same string is both checked and requested, so the two steps
        // always agree.
        val permission: String = if (Build.VERSION.SDK_INT >= 33) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        val imagePickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        imagePickIntent.type = "image/*"
        val mediaPermissionGot = fragment.context?.run {
            androidx.core.content.ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
        } ?: false
        if (!mediaPermissionGot) {
            dialog.dismiss()
            fragment.storagePermissionLauncher.launch(permission)
        } else if (imagePickIntent.resolveActivity(fragment.requireActivity().packageManager) != null) {
            fragment.startForChoosePictureActivityResult.launch(imagePickIntent)
            dialog.dismiss()
        } else {
            dialog.dismiss()
        }
    }
}
