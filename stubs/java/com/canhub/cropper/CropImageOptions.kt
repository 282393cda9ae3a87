// Stand-in for the image cropper library's options (the library is not served here): only the
// settings the app sets.
package com.canhub.cropper

class CropImageOptions {
    var cropShape: CropImageView.CropShape = CropImageView.CropShape.RECTANGLE
    var aspectRatioX: Int = 1
    var aspectRatioY: Int = 1
    var fixAspectRatio: Boolean = false
    var guidelines: CropImageView.Guidelines = CropImageView.Guidelines.ON_TOUCH
}
