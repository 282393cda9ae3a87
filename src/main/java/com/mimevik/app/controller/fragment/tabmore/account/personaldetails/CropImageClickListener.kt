/*
 * Click handler that launches the fragment's crop-image launcher with default options adjusted by
 * CropOvalOptions. Any exception from launching is caught and only printed.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.view.View
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions

class CropImageClickListener(private val fragment: MoreTabPersonalDetailsFragment) : (View) -> Unit {
        override fun invoke(view: View): Unit {
            try {
                fragment.cropImageLauncher?.launch(CropImageContractOptions(null, CropImageOptions()).also(CropOvalOptions))
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }
