/*
 * Bottom sheet reporting a waitlist assignment: the title embeds the text that
 * AppUtils.getSpotText builds from spots, and that text is coloured with the quaternary colour
 * inside the title.
 */
package com.mimevik.app.controller.dialog

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.fitnessfirst.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppUtils
import com.mimevik.app.util.AppUtils.applyHighlight

class WaitlistAssignmentDialog(
    spots: Int, activity: FragmentActivity, onDismissCallback: () -> Unit
    ) : BaseBottomSheetDialog(activity, onDismissCallback) {

    override fun getScreen() = Analytics.Screen.DIALOG_WAITLIST_ASSIGNMENT

    override fun setContentLayout() {
        setContentView(R.layout.dialog_waitlist_assignment)
    }

    init {
        // The same spotText string is both formatted into the title and passed to applyHighlight,
        // so the span targets exactly the inserted text.
        val spotText = AppUtils.getSpotText(spots)
        val title = context.getString(R.string.app_waitlist_assignment_dialog_title, spotText)
        val color = ContextCompat.getColor(context, R.color.quaternary)
        findViewById<TextView>(R.id.dialogTitle)?.run {
            // The span is attached before the string is assigned to text.
            text = SpannableString(title).apply {
                applyHighlight(spotText, ForegroundColorSpan(color))
            }
        }
        findViewById<AnimatedButton>(R.id.dialogButton)?.setOnClickListener {
            dismiss()
        }
    }

}
