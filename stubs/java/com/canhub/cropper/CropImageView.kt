// Stand-in for the image cropper library's view types (the library is not served here): the crop
// shape and guideline settings and the crop result the app reads.
package com.canhub.cropper

import android.net.Uri

object CropImageView {
    enum class CropShape { RECTANGLE, OVAL }

    enum class Guidelines { OFF, ON_TOUCH, ON }

    /** The chosen image (null on failure) or the error that ended the crop. */
    open class CropResult(
        val uriContent: Uri?,
        val error: Exception?,
    ) {
        val isSuccessful: Boolean get() = error == null
    }
}
