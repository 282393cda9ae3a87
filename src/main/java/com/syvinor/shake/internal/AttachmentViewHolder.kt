/*
 * Shows one attachment as a preview image in a RecyclerView row, and passes taps on the row or on
 * its remove control to optional callbacks that take the row position.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R
import com.syvinor.shake.internal.data.Attachment
import com.syvinor.shake.internal.utils.getBitmap
import com.syvinor.shake.internal.utils.onSafeClick

internal class AttachmentViewHolder(
    itemView: View,
    private val itemClickListener: ((position: Int) -> Unit)?,
    private val removeClickListener: ((position: Int) -> Unit)?
) : RecyclerView.ViewHolder(itemView) {

    private val removeButton = itemView.findViewById<RelativeLayout>(R.id.shake_sdk_remove_file)
    private val imagePreview = itemView.findViewById<ImageView>(R.id.shake_sdk_image_preview)

    init {
        // The position is read when the tap happens, so each callback gets the row's current
        // adapter position; a null listener turns the tap into a no-op.
        itemView.onSafeClick { itemClickListener?.invoke(adapterPosition) }
        removeButton.onSafeClick { removeClickListener?.invoke(adapterPosition) }

        imagePreview.scaleType = ImageView.ScaleType.FIT_CENTER
        imagePreview.adjustViewBounds = true
    }

    fun bind(attachment: Attachment) {
        imagePreview.setImageBitmap(attachment.editingFile.getBitmap())
    }

}
