/*
 * Builds an instructor row in code: a square portrait and a name that takes the remaining width.
 * Init never calls bind, so both views stay empty until instructor is first set. The click
 * listener reads the field when the tap happens, so it reports whichever instructor was set last,
 * and does nothing when none is set.
 */
package com.mimevik.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.InstructorModel

/**
 * One instructor row: portrait and name. A tap reports the shown instructor to [selectCallback].
 */
class InstructorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    interface SelectCallback {
        fun onSelected(instructor: InstructorModel)
    }

    var selectCallback: SelectCallback? = null

    /** The instructor shown; setting it redraws the row. */
    var instructor: InstructorModel? = null
        set(value) {
            field = value
            bind()
        }

    private val avatar = ImageView(context)
    private val name = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Converts 12dp and 40dp to pixels: at density 2.0 that gives 24px of padding and an 80px
        // portrait.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        val size = (40 * resources.displayMetrics.density).toInt()
        addView(avatar, LayoutParams(size, size))
        addView(name, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = padding })
        setOnClickListener { instructor?.let { selectCallback?.onSelected(it) } }
    }

    private fun bind() {
        val model = instructor
        // A null instructor shows the unknown text, and because it has no avatar it also gets the
        // placeholder image.
        name.text = model?.name() ?: context.getString(R.string.unknown)
        val url = model?.getAvatar()
        if (url == null) {
            avatar.setImageResource(R.drawable.icon_instructor_placeholder)
        } else {
            // Glide shows the placeholder until the image loads, then draws the image cropped to a
            // circle.
            Glide.with(avatar)
                .load(url)
                .apply(RequestOptions().circleCrop().placeholder(R.drawable.icon_instructor_placeholder))
                .into(avatar)
        }
    }
}
