/*
 * Bottom-sheet dialog that asks the user to rate an instructor. It fills in the instructor's name
 * and avatar when built, and sends each of the three choices to the listener with the instructor
 * and the dialog.
 */
package com.mimevik.app.controller.dialog

import android.content.Context
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.ui.AvatarView
import com.mimevik.app.util.Analytics

/**
 * The constructor `listener` is stored in the field below, and every click handler reads that
 * field rather than the parameter.
 */
class RateInstructorDialog(
    context: Context,
    val instructor: InstructorModel,
    listener: RateInstructorListener,
    onDismissListener: () -> Unit,
) : BaseBottomSheetDialog(context, onDismissListener) {

    /**
     * The click handlers go only through the interface.
     */
    val listener: RateInstructorListener = listener

    /**
     * Reports this dialog under the rate-instructor screen name for the analytics helper.
     */
    override fun getScreen() = Analytics.Screen.DIALOG_RATE_INSTRUCTOR

    init {
        // These lookups find views only if the content layout is already set when this block runs;
        // the `!!` throws if the name view is missing, while the other lookups are skipped
        // silently.
        findViewById<TextView>(R.id.instructorName)!!.text =
            this.context.getString(R.string.how_was_your_class_experience_with_x, instructor.name())
        findViewById<AvatarView>(R.id.instructorPortrait)?.url = instructor.getAvatar()
        // Each handler also passes this dialog, so the listener can act on the dialog that raised
        // the click.
        findViewById<CardView>(R.id.thumbsUp)?.setOnClickListener { this.listener.onThumbsUp(instructor, this) }
        findViewById<CardView>(R.id.heart)?.setOnClickListener { this.listener.onHeart(instructor, this) }
        findViewById<TextView>(R.id.ratherNot)?.setOnClickListener { this.listener.onRatherNot(instructor, this) }
    }

    override fun setContentLayout() = setContentView(R.layout.dialog_rate_instructor)

    interface RateInstructorListener {
        fun onThumbsUp(instructor: InstructorModel, dialog: RateInstructorDialog)
        fun onHeart(instructor: InstructorModel, dialog: RateInstructorDialog)
        fun onRatherNot(instructor: InstructorModel, dialog: RateInstructorDialog)
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
