package com.mimevik.app.ui

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Crops a loaded image to the largest circle that fits the target size (avatars, club and topic
 * icons). Every instance is the same transformation, so Glide caches their results together.
 */
class CircleCropTransformation : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

    override fun equals(other: Any?): Boolean = other is CircleCropTransformation

    override fun hashCode(): Int = ID.hashCode()

    private companion object {
        const val ID = "com.mimevik.app.ui.CircleCropTransformation"
        val ID_BYTES = ID.toByteArray(Charsets.UTF_8)
    }
}
