// Stand-in for the image cropper library's launch options (the library is not served here): the
// image to crop (null lets the user pick one) and the crop settings, set through the same
// builder-style calls as the library.
package com.canhub.cropper

import android.net.Uri

class CropImageContractOptions(
    val uri: Uri?,
    val cropImageOptions: CropImageOptions,
) {
    fun setCropShape(cropShape: CropImageView.CropShape): CropImageContractOptions {
        cropImageOptions.cropShape = cropShape
        return this
    }

    fun setAspectRatio(aspectRatioX: Int, aspectRatioY: Int): CropImageContractOptions {
        cropImageOptions.aspectRatioX = aspectRatioX
        cropImageOptions.aspectRatioY = aspectRatioY
        cropImageOptions.fixAspectRatio = true
        return this
    }

    fun setFixAspectRatio(fixAspectRatio: Boolean): CropImageContractOptions {
        cropImageOptions.fixAspectRatio = fixAspectRatio
        return this
    }

    fun setGuidelines(guidelines: CropImageView.Guidelines): CropImageContractOptions {
        cropImageOptions.guidelines = guidelines
        return this
    }
}
