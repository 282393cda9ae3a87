/*
 * Handles the crop activity's result. A successful crop with a content URI goes to the fragment's
 * view model as the new picture. A failure is logged, and its message, if it has one, is shown as
 * an error toast.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import androidx.activity.result.ActivityResultCallback
import com.canhub.cropper.CropImageView
import app.shared.SharedUtils

class AvatarCropResultCallback(private val fragment: MoreTabPersonalDetailsFragment) : ActivityResultCallback<CropImageView.CropResult> {
        override fun onActivityResult(result: CropImageView.CropResult): Unit {
            val error =
                    result.error
            if (error == null) {
                val uri = result.uriContent
                // A successful result without a URI is ignored, so nothing is updated.
                if (uri != null) {
                    fragment.viewModel?.updatePicture(uri)
                }
            } else {
                error.run {
                    printStackTrace()
                    message?.let {
                        fragment.context?.let { context ->
                            SharedUtils.showErrorToast(context, it).show()
                        }
                    }
                }
            }
        }
    }
