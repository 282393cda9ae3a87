/*
 * Configures crop options for an avatar: an oval crop area locked to a 1:1 aspect ratio, with
 * guidelines shown while cropping.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView

internal object CropOvalOptions : (CropImageContractOptions) -> Unit {
    override fun invoke(it: CropImageContractOptions): Unit {
        it.setCropShape(CropImageView.CropShape.OVAL)
        it.setAspectRatio(1, 1)
        it.setFixAspectRatio(true)
        it.setGuidelines(CropImageView.Guidelines.ON)
    }
}
