/*
 * Declares a RecyclerView holder whose subclasses fill their views through a bind() that takes no
 * arguments.
 */
package com.syvinor.shake.internal

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind()

}
