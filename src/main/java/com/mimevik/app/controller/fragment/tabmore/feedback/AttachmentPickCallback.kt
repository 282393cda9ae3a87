/*
 * Receives the gallery picker's result: on RESULT_OK it takes the picked Uri and checks its size
 * through the fragment. It then either gives the Uri to the view model as the attachment or shows
 * a "File too big" toast.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

import android.app.Activity.RESULT_OK
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

// Callback invoked for File picker from Gallery
class AttachmentPickCallback(val fragment: FeedbackFragment) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            result.data?.let { intent ->
                val fileUri = intent.data!!
                // Attachments are limited to 2 MB
                if (fragment.getFileSize(fileUri) > 2097152) {
                    Toast.makeText(fragment.context, "File too big", Toast.LENGTH_SHORT).show()
                } else {
                    fragment.viewModel?.attachmentUpdate(fileUri)
                }
            }
        }
    }
}
