// Stand-in for the image cropper library's activity contract (the library is not served here).
// There is no crop screen: with no image given, the user picks one with the system picker, and the
// picked image is returned as the result, uncropped. A cancelled pick ends with the library's
// cancellation error.
package com.canhub.cropper

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class CropImageContract : ActivityResultContract<CropImageContractOptions, CropImageView.CropResult>() {

    override fun createIntent(context: Context, input: CropImageContractOptions): Intent =
        Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            input.uri?.let { setDataAndType(it, "image/*") }
        }

    override fun parseResult(resultCode: Int, intent: Intent?): CropImageView.CropResult {
        val uri = intent?.data
        return if (resultCode == Activity.RESULT_OK && uri != null) {
            CropImageView.CropResult(uri, null)
        } else {
            CropImageView.CropResult(null, CropException.Cancellation())
        }
    }
}

/** The library's crop errors; only the user's cancellation happens here. */
sealed class CropException(message: String) : Exception(message) {
    class Cancellation : CropException("crop: cropping has been cancelled by the user")
}
