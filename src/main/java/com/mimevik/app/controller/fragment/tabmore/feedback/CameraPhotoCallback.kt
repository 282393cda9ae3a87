/*
 * Turns the camera app's result into a file attachment. It JPEG-encodes the Bitmap from the
 * intent's "data" extra at quality 100 and writes it to temp.jpeg in the fragment's cache
 * directory. The file's Uri then goes through the same size check as gallery picks before reaching
 * the view model.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

import android.app.Activity.RESULT_OK
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

//Callback invoked for File picker from Camera
class CameraPhotoCallback(val fragment: FeedbackFragment) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            result.data?.let { intent ->
                val imageBitmap = intent.extras?.get("data") as Bitmap
                val outputStream = ByteArrayOutputStream()
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                val byteArray: ByteArray = outputStream.toByteArray()
                // The photo is written to the cache dir so it can be attached by Uri
                val file = File(fragment.context?.cacheDir, "temp.jpeg")
                file.createNewFile()
                val fileOutputStream = FileOutputStream(file)
                fileOutputStream.write(byteArray)
                fileOutputStream.flush()
                fileOutputStream.close()
                val fileUri = Uri.fromFile(file)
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
