package com.mimevik.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.InstructorModel

/**
 * The instructors of a class, one row each (portrait and name). Once the member attended the
 * class each row offers a rate button; a rated instructor shows the rating's icon instead.
 */
class InstructorRatingView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface InstructorRatingListener {
        fun rateInstructor(instructorModel: InstructorModel)
    }

    private val rows = mutableMapOf<Int, View>()

    init {
        orientation = VERTICAL
    }

    fun setInstructors(instructors: List<InstructorModel>, canRate: Boolean, listener: InstructorRatingListener?) {
        removeAllViews()
        rows.clear()
        isVisible = instructors.isNotEmpty()
        instructors.forEach { instructor ->
            val row = LayoutInflater.from(context).inflate(R.layout.layout_instructor_rating_row, this, false)
            row.findViewById<AvatarView>(R.id.instructorAvatar)?.url = instructor.getAvatar()
            row.findViewById<TextView>(R.id.instructorName)?.text = instructor.name()
            row.findViewById<ImageView>(R.id.ratingIcon)?.visibility = View.GONE
            row.findViewById<AnimatedButton>(R.id.rateButton)?.apply {
                isVisible = canRate && listener != null
                setOnClickListener { listener?.rateInstructor(instructor) }
            }
            instructor.id?.let { rows[it] = row }
            addView(row)
        }
    }

    /** Shows the given rating on the instructor's row; "ignored" only takes the button away. */
    fun markRated(instructorId: Int?, type: String?) {
        val row = rows[instructorId ?: return] ?: return
        row.findViewById<AnimatedButton>(R.id.rateButton)?.visibility = View.GONE
        val icon = when (type) {
            "heart" -> R.drawable.icon_heart
            "like" -> R.drawable.icon_thumb_up
            else -> null
        }
        row.findViewById<ImageView>(R.id.ratingIcon)?.apply {
            isVisible = icon != null
            icon?.let { setImageResource(it) }
        }
    }
}
