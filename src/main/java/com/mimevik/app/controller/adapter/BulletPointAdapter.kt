/*
 * Shows a list of strings as bullet-point rows and lets an optional styler adjust each row's dot
 * and text views after the text is filled in. getCount reports items.size, so rows come from items
 * rather than from ArrayAdapter's own storage. Assigning items replaces the list and redraws the
 * attached view.
 */
package com.mimevik.app.controller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.mimevik.app.fitnessfirst.R

class BulletPointAdapter(context: Context, private val listener: BulletPointStyler?) : ArrayAdapter<String>(context, R.layout.view_bullet_point) {
    var items: List<String> = emptyList()
        set(value) {
            field = value
            // Redraws the attached view each time the whole list is replaced.
            notifyDataSetChanged()
        }

    interface BulletPointStyler {
        fun decorate(dotView: ImageView, textView: TextView)
    }

    override fun getCount() = items.size

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses the recycled row when one is given, otherwise inflates a new one without
        // attaching it to parent.
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.view_bullet_point, parent, false)
        try {
            view.findViewById<TextView?>(R.id.bulletPointText)?.apply {
                text = items[position]
            }
            // Runs after the text is set, so the styler sees the row's final text.
            listener?.decorate(
                view.findViewById(R.id.bulletPointDot),
                view.findViewById(R.id.bulletPointText)
            )
        } catch (e: Exception) {
            // Any failure while filling or styling, such as a missing view, is only logged, and
            // the row is still returned in whatever state it reached.
            e.printStackTrace()
        }

        return view
    }
}
